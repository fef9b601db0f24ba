/*
 * Walks a DOM element tree in document order, either step by step or recursively. The step methods
 * keep a stack of WalkerFrame objects, one per open node that has children, each holding the index
 * of the child last returned, or -1 before the first. start creates the stack, next pushes a frame
 * on entering a node with children and pops exhausted ones, and current and previous read the top
 * frame without moving. traverse hands each node next yields to visit, which recurses through the
 * children and reports nodes to the listener, so setListener must come first.
 */
package obnotia.administration.editors.archive;

import java.util.Stack;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class DomWalker
    implements Cloneable
{
    private Element root;
    /**
     * Null until start runs; current and next call start while it is null.
     */
    private Stack stack = null;
    NodeVisitor listener;

    public DomWalker(Document document)
    {
        this.root = document.getDocumentElement();
    }

    public DomWalker(Element root)
    {
        this.root = root;
    }

    /**
     * Builds a walker on the same root with a frame-by-frame copy of the stack, so advancing the
     * copy leaves this walker's indexes untouched while the nodes stay shared. When aborted is
     * set, returns this walker itself.
     */
    public synchronized Object clone()
    {
        boolean stop = DocumentModel.aborted;
        try {
            DomWalker copy = new DomWalker(root);
            DomWalker result = this;
            if (!stop) {
                if (stack != null) {
                    copy.stack = new Stack();
                    for (int i = 0; i < stack.size(); i++) {
                        DomWalker.WalkerFrame frame = (DomWalker.WalkerFrame)((DomWalker.WalkerFrame)stack.elementAt(i)).clone();
                        copy.stack.push(frame);
                    }
                }
                result = copy;
            }
            return result;
        }
        catch (CloneNotSupportedException e)
        {
            // Frames implement Cloneable, so this branch is not expected to run.
            throw new InternalError();
        }
    }

    /**
     * Resets the walk: a new stack gets one frame for the root if it has children, and the root is
     * returned as the first node. A null root gives null.
     */
    public Element start() { boolean stop = DocumentModel.aborted;
        Element current = this.root;
        if (!stop) {
            if (current == null) {
                return null;
            }
            this.stack = new Stack();
            current = this.root;
        }
        if (stop) return current;
        if (current.getChildNodes().getLength() != 0)
            this.stack.push(new WalkerFrame(this.root));
        return this.root;
    }

    public int depth() {
        Stack frames = this.stack;
        if (!DocumentModel.aborted)
        {
            if (frames == null) return 0;
            frames = this.stack;
        }
        return frames.size();
    }

    /**
     * Gives the frame's own node when its index is -1, otherwise its child at that index. Returns
     * null once the stack has emptied.
     */
    public Node current() { boolean stop = DocumentModel.aborted;
        Object top = this.stack;
        if (!stop)
        {
            if (top == null) return start();
            top = this.stack;
        }
        if (!stop)
        {
            if (((Stack)top).empty()) return null;
            top = this.stack.peek();
        }
        DomWalker.WalkerFrame wf = (DomWalker.WalkerFrame)top;
        Node node = wf.getNode();
        int index = wf.getIndex();
        if (index == -1) return node;
        return node.getChildNodes().item(index);
    }

    /**
     * A child that has children gets its own frame at -1 and is returned, so its children follow
     * it. A leaf advances the frame instead. Example: root with leaf A and B holding c gives root
     * from start, then A, B (frame pushed), c, then both frames pop and null ends the walk.
     */
    public Node next() { boolean stop = DocumentModel.aborted;
        Object top = this.stack;
        if (!stop)
        {
            if (top == null) return start();
            top = this.stack;
        }
        if (!stop)
        {
            if (((Stack)top).isEmpty()) return null;
            top = this.stack.peek();
        }
        DomWalker.WalkerFrame wf = (DomWalker.WalkerFrame)top;
        Node node = wf.getNode();
        int index = wf.getIndex();
        // first the next child index, later a flag telling whether the stack ran empty
        int nextIndex = index + 1;
        if (!stop)
        {
            if (nextIndex < node.getChildNodes().getLength())
            {
                Node nodeAtIndex = node.getChildNodes().item(index + 1);
                if (nodeAtIndex.hasChildNodes()) {
                    this.stack.push(new WalkerFrame(nodeAtIndex));
                    return nodeAtIndex;
                }
                wf.advance();
                return nodeAtIndex;
            }
            this.stack.pop();
            nextIndex = this.stack.isEmpty() ? 1 : 0;
        }
        if (nextIndex != 0) return null;

        // The parent frame still points at the child just finished, so advancing it moves past
        // that subtree before the retry.
        wf = (DomWalker.WalkerFrame)this.stack.peek();
        wf.advance();
        return next();
    }

    /**
     * Reads the stack without moving the walk. Index above 0 gives the last leaf under the
     * preceding sibling and index 0 gives the frame's own node. At -1 with a parent frame, it
     * gives the parent's node if the parent is at -1, else the last leaf under the parent's child
     * at its index. Returns null before a walk starts or on an empty stack.
     */
    public Node previous() {
        boolean stop = DocumentModel.aborted;
        Stack frames = this.stack;
        if (!stop) {
            if (frames == null) return null;
            frames = this.stack;
        }
        int size;
        if ((size = frames.size()) != 0) {
            DomWalker.WalkerFrame wf = (DomWalker.WalkerFrame)this.stack.peek();
            Node node = wf.getNode();
            int index = wf.getIndex();
            int value = index;
            int limit = -1;
            if (!stop) {
                if (value > 0) {
                    return lastLeaf(node.getChildNodes().item(index - 1));
                }
                if (value == 0) return node;
                if (value != limit) return null;
                value = size;
                limit = 1;
            }
            // a single frame has nothing before it
            if (value == limit) return null;
            // The frame is popped only to peek at the parent and is pushed back below.
            Object topFrame = this.stack.pop();
            DomWalker.WalkerFrame parent = (DomWalker.WalkerFrame)this.stack.peek();
            if (!stop) {
                this.stack.push(topFrame);
                node = parent.getNode();
                index = parent.getIndex();
                if (index == -1) return node;
            }
            return lastLeaf(node.getChildNodes().item(index));
        }
        return null;
    }

    /**
     * Follows the last child downward until a node without children, which is returned; a
     * childless node returns itself.
     */
    private Node lastLeaf(Node element)
    {
        int childCount = element.hasChildNodes() ? 1 : 0;
        if (!DocumentModel.aborted)
        {
            if (childCount == 0) return element;
            childCount = element.getChildNodes().getLength();
        }
        if (childCount == 0) return element;
        childCount -= 1;
        return lastLeaf(element.getChildNodes().item(childCount));
    }

    public void traverse() {
        Node node;
        while ((node = next()) != null)
        {
            visit(node);
            if (DocumentModel.aborted) break;
        }
    }

    /**
     * Calls listener.visit on the node, recurses into each child in order, then calls
     * listener.exit, so a node's exit follows those of all its descendants. When aborted is set,
     * listener.visit may be skipped and recursion stops after the first child.
     */
    public void visit(Node node) {
        boolean stop = DocumentModel.aborted;
        if (!stop) if (node == null)
            return;
        NamedNodeMap attributes = node.getAttributes();
        int childCount;
        scan: {
            if (attributes != null)
                for (int attr = 0; attr < attributes.getLength(); attr++) {
                    attributes.item(attr);
                    if (stop) {
                        childCount = attr + 1;
                        break scan;
                    }
                }
            childCount = node.getChildNodes().getLength();
            listener.visit(node);
        }
        for (int child = 0; child < childCount; child++) {
            visit(node.getChildNodes().item(child));
            if (stop) {
                return;
            }
        }
        listener.exit(node);
    }

    public void setListener(NodeVisitor listener)
    {
        this.listener = listener;
    }

    /**
     * Position within one node's children; index -1 means the node itself is current.
     */
    class WalkerFrame
        implements Cloneable
    {
        Node node;
        int index;

        private WalkerFrame(Node node)
        {
            this.node = node;
            this.index = -1;
        }

        private void advance()
        {
            this.index += 1;
        }

        private Node getNode() {
            return this.node;
        }
        private int getIndex() {
            return this.index;
        }

        /**
         * Shallow copy: the index is copied and the node is shared.
         */
        protected Object clone()
            throws CloneNotSupportedException
        {
            return super.clone();
        }
    }
}
