/*
 * Callback contract for walking DOM nodes: a test for which nodes to handle, a name, hooks on
 * entering and leaving a root, and a per-node visit.
 */
package obnotia.administration.editors.archive;

import org.w3c.dom.Node;

public interface NodeVisitor {
	boolean accepts(Node node);

	String getName();

	void enter(Node root);

	void exit(Node root);

	void visit(Node node);
}
