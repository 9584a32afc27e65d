package start;

import android.app.Application;
import com.taobao.sophix.SophixApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/** The host side of the start: the manifest's application is created by Robolectric before run(). */
@RunWith(RobolectricTestRunner.class)
public class StartRun {
    @Test
    public void run() {
        ShadowBuild.setManufacturer(System.getProperty("start.manufacturer", "unknown"));
        ShadowBuild.setModel(System.getProperty("start.model", "unknown"));
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("app: " + app.getClass().getName() + " -> "
                + ((SophixApplication) app).getRealApplication().getClass().getName());
    }
}
