package main;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.channels.ui.Navigator;

import com.paultv.implayer.v28.R;

/**
 * The main activity: hosts the side menu and the screens and dialogs it opens.
 */
public class AppSettings extends AppCompatActivity {

    public Navigator sideMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        sideMenu = new Navigator(findViewById(R.id.sideMenu), this::openEntry);
        sideMenu.setState(true, 0);
    }

    /** Opens side-menu entry {@code index}; each entry is wired by the issue that joins its screen. */
    private void openEntry(int index) {
    }
}
