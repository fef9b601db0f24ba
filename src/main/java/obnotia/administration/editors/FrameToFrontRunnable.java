/*
 * Calls toFront on the CharacterMapDialog given at construction, and as a Runnable it can be
 * queued to run later.
 */
package obnotia.administration.editors;

class FrameToFrontRunnable
    implements Runnable
{

        FrameToFrontRunnable(CharacterMapDialog charactermapdialog)
        {
          frame = charactermapdialog;
        }

        public void run()
        {
            frame.toFront();
        }

        private final CharacterMapDialog frame;
}
