package b.b.c;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

/**
 * Stand-in for the activity class the screens cast to under its minified name: each call is handed
 * on to AppCompatActivity.
 */
public class j_2 extends AppCompatActivity {

    public void w(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    public Bar s() {
        return new Bar(getSupportActionBar());
    }

    public Back n() {
        return new Back(getSupportFragmentManager());
    }

    /** The support action bar. */
    public static class Bar {
        private final ActionBar actionBar;

        Bar(ActionBar actionBar) {
            this.actionBar = actionBar;
        }

        public void m(boolean enabled) {
            actionBar.setDisplayHomeAsUpEnabled(enabled);
        }

        public void n(boolean enabled) {
            actionBar.setDisplayShowHomeEnabled(enabled);
        }
    }

    /** The support fragment manager. */
    public static class Back {
        private final FragmentManager manager;

        Back(FragmentManager manager) {
            this.manager = manager;
        }

        public void d() {
            manager.popBackStack();
        }
    }
}
