package start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start: boots the app under Robolectric, as on a device, and runs a file of lines against it.
 * Options: --manufacturer NAME --model NAME --script FILE (see README).
 */
public class Start {
    public static void main(String[] args) {
        if (args.length == 1) args = args[0].trim().split("\\s+");
        for (int i = 0; i + 1 < args.length; i += 2) {
            System.setProperty("start." + args[i].replaceFirst("^--", ""), args[i + 1]);
        }
        Result result = new JUnitCore().run(StartRun.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
