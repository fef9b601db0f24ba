/*
 * Defers a paint: when run, calls swtBean.paint with the Graphics captured at construction, on
 * whichever thread executes it.
 */
package obnotia.administration.editors;

import java.awt.Graphics;

class SwtBeanPaintRunnable implements Runnable
{

	private final HTMLEditorSWTBean swtBean;
	private final Graphics graphics;

	SwtBeanPaintRunnable(HTMLEditorSWTBean swtBean, Graphics graphics)
	{
		this.swtBean = swtBean;
		this.graphics = graphics;

	}

	public void run()
	{
		swtBean.paint(graphics);
	}
}
