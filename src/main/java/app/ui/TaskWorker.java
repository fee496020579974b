/*
 * Runs a Task on a SwingWorker background thread and reports its progress through a Boolean
 * callback: false just before the task runs, true once it has ended. If the task fails, the
 * failure is logged and shown in an error dialog using the worker's title.
 */
package app.ui;

import java.util.function.Consumer;

import javax.swing.SwingWorker;

public class TaskWorker extends SwingWorker<String, Void>
{
    private final String title;
    private final Consumer<Boolean> onFinished;
    private final Task task;
    private static final String RESULT;

    static
    {
        RESULT = decode("", 41);
    }

    public TaskWorker(String title, Consumer<Boolean> onFinished, Task task)
    {
        this.title = title;
        this.onFinished = onFinished;
        this.task = task;
    }

    /** Decodes a string stored XOR-scrambled in the class file. */
    private static String decode(String text, int seed)
    {
        char[] chars = text.toCharArray();
        for(int i = 0; i < chars.length; i++)
        {
            int key;
            switch(i % 7)
            {
                case 0:
                    key = 17;
                    break;

                case 1:
                    key = 92;
                    break;

                case 2:
                    key = 62;
                    break;

                case 3:
                    key = 125;
                    break;

                case 4:
                    key = 33;
                    break;

                case 5:
                    key = 51;
                    break;

                default:
                    key = 63;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }

    @Override
    protected String doInBackground() throws Exception
    {
        // This first callback runs on the worker thread, not on the Swing event thread.
        onFinished.accept(false);
        task.execute();
        return RESULT;
    }

    @Override
    public void done()
    {
        try
        {
            // The result is not used; get is called so that an exception from doInBackground
            // resurfaces here, wrapped by SwingWorker.
            String result = get();
        }
        catch(Exception ee)
        {
            Log.log(ee);
            Dialogs.showError(title, ee);
        }
        finally
        {
            // Runs after both success and failure, so the callback always ends with true.
            onFinished.accept(true);
        }
    }
}
