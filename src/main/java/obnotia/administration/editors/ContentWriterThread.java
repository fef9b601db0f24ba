/*
 * Runs one ContentWriter.write call on its own thread, with the id and value captured at
 * construction.
 */
package obnotia.administration.editors;

class ContentWriterThread extends Thread {
	private final ContentWriter owner;

	private final int id;

	private final String value;

	ContentWriterThread(ContentWriter owner, int id, String value) {
		this.owner = owner;
		this.id = id;
		this.value = value;
	}

	public void run() {
		this.owner.write(id, value);
	}
}
