// Stand-in for the device side of the sound-wave receiver: the microphone and the decoder that turns
// a sound-wave code into text. The real ones need a phone's audio hardware and the vendor's decoder
// library, which do not exist on the JVM. While started, this stand-in "hears" the text given by the
// system property `sunbar.sonic.code` (read every POLL_MS, so it may be set after start()); it reports
// it once and then stops listening. With the property unset, or blank, it hears nothing and listens
// until stop(). Example: -Dsunbar.sonic.code='{"action":"url","value1":"http://example.org/","title":"Hi"}'
package sonic;

/**
 * Listens on a worker thread; the listener is called on that thread.
 */
public class SonicDecoder {

    public static final String PROPERTY_CODE = "sunbar.sonic.code";
    private static final long POLL_MS = 100;

    public interface Listener {
        void onDecoded(String data);
    }

    private final Listener mListener;
    private volatile Thread mThread;

    public SonicDecoder(Listener listener) {
        mListener = listener;
    }

    public synchronized void start() {
        if (mThread != null) {
            return;
        }
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                listen(Thread.currentThread());
            }
        }, "SonicDecoder");
        mThread.setDaemon(true);
        mThread.start();
    }

    public synchronized void stop() {
        if (mThread != null) {
            mThread.interrupt();
            mThread = null;
        }
    }

    public boolean isListening() {
        return mThread != null;
    }

    private void listen(Thread self) {
        try {
            while (mThread == self) {
                String code = System.getProperty(PROPERTY_CODE);
                if (code != null && code.trim().length() > 0) {
                    synchronized (this) {
                        if (mThread != self) {
                            return;
                        }
                        mThread = null;
                    }
                    mListener.onDecoded(code);
                    return;
                }
                Thread.sleep(POLL_MS);
            }
        } catch (InterruptedException e) {
            // stopped
        }
    }
}
