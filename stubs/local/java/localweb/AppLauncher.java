// Starts the app in Robolectric with the local stand-in for the web services and prints what
// the main screen shows. Run: mvn -q test -Dtest=AppLauncher
package localweb;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.valdetra.mp3.music.downloader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        LocalWebServices web = LocalWebServices.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabs_music_uhjnbgv_lianlian);
        ViewGroup labels = activity.findViewById(R.id.flow_music_okijmnbh_lianlian);
        LocalWebServices.waitFor(() -> tabs.getTabCount() > 0 && labels.getChildCount() > 0);

        System.out.println("Started " + launcher.getSimpleName() + " (" + app.getPackageName() + ")");
        StringBuilder shown = new StringBuilder("Tabs:");
        for (int i = 0; i < tabs.getTabCount(); i++) {
            shown.append(i == 0 ? " " : ", ").append(tabs.getTabAt(i).getText());
        }
        shown.append("\nSuggestions:");
        for (int i = 0; i < labels.getChildCount(); i++) {
            shown.append(i == 0 ? " " : ", ").append(((TextView) labels.getChildAt(i)).getText());
        }
        System.out.println(shown);
        web.stop();
    }
}
