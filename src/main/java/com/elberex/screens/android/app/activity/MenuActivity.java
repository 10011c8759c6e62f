/*
 * Keeps a menu resource id and the view of the shown screen, and builds the options menu, item
 * handling and action bar title from them. Callers set both fields before the menu is built. The
 * menu is rebuilt from scratch in onCreateOptionsMenu. A selected item goes to the screen's view
 * first, and reaches the default handling only if the view does not take it.
 */
package com.elberex.screens.android.app.activity;

import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.elberex.screens.android.screen.base.AndroidView;

/**
 * Builds the options menu and the action bar title from the view of the shown screen.
 */
public class MenuActivity extends AppCompatActivity {

    private int menuResourceId;
    private AndroidView<?> menuController;

    public int getMenuResourceId() {
        return menuResourceId;
    }

    public void setMenuResourceId(int menuResourceId) {
        this.menuResourceId = menuResourceId;
    }

    public AndroidView<?> getMenuController() {
        return menuController;
    }

    public void setMenuController(AndroidView<?> menuController) {
        this.menuController = menuController;
    }

    public void updateActionBarTitle() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null && menuController != null) {
            actionBar.setTitle(menuController.getTitle());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Cleared first so that items of an earlier screen's menu do not stay when the menu is
        // built again.
        menu.clear();
        // Zero means no resource; the screen's view can still add items through prepareMenu.
        if (menuResourceId != 0) {
            getMenuInflater().inflate(menuResourceId, menu);
        }
        if (menuController != null) {
            menuController.prepareMenu(menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (menuController != null && menuController.onMenuItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
