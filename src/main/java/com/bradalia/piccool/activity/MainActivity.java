/*
 * Runs the home screen: a drawer switches one content container between three fragments (all
 * media, folders and videos), each added once and then shown or hidden by tag. The first fragment
 * appears only after write-storage permission is present, either at once in onCreate or later in
 * the permission callback. currentFragment, inherited from the base, records which fragment is
 * visible, and every switch clears its selection and calls selectPage(0). selectPage also decides
 * whether the drawer toggle follows drawer slides. The toolbar's navigation button closes the
 * drawer, ends a fragment's own mode, or opens the drawer, in that order of priority.
 */
package com.bradalia.piccool.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bradalia.piccool.R;
import com.bradalia.piccool.base.App;
import com.bradalia.piccool.base.BaseFragment;
import com.bradalia.piccool.base.EditAbleActivity;
import com.bradalia.piccool.fragment.MediaFolderFragment;
import com.bradalia.piccool.fragment.MediaFragment;

public class MainActivity extends EditAbleActivity {

    private ActionBarDrawerToggle drawerToggle;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawer;
    @BindView(R.id.nav_view)
    NavigationView navigationView;
    @BindView(R.id.bar_layout)
    AppBarLayout appBarLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.menu_content)
    LinearLayout menuLayout;

    private BaseFragment mediaFragment;
    private BaseFragment folderFragment;
    private BaseFragment videoFragment;

    /**
     * The request code links onRequestPermissionsResult to this request; the callback compares
     * granted names against the first entry only.
     */
    static String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static int REQUEST_STORAGE_PERMISSION = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme);
        setContentView(R.layout.activity_main);
        // Without the permission nothing is added yet; the media fragment is added in
        // onRequestPermissionsResult once the user grants it.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), PERMISSIONS, REQUEST_STORAGE_PERMISSION);
        } else if (savedInstanceState == null) {
            if (mediaFragment == null) {
                mediaFragment = new MediaFragment();
            }
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content, mediaFragment, MediaFragment.TYPE_ALL)
                    .commit();
            currentFragment = mediaFragment;
        }
    }

    @Override
    protected void initViews() {
        statusBar.statusBarAlpha(0.5f).init();
        setSupportActionBar(toolbar);
        // The toolbar grows by the status bar height and pads its content below it, because the
        // status bar is drawn half transparent on top of it.
        toolbar.setPadding(0, App.getStatusBarHeight(), 0, 0);
        toolbar.getLayoutParams().height = App.getActionBarHeight() + App.getStatusBarHeight();

        appBarLayout.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
            // verticalOffset becomes more negative as the bar collapses; for example, with an
            // action bar of 56 and an offset of -70, the menu gets a top padding of 14, and at -40
            // the padding is 0.
            if (-verticalOffset > App.getActionBarHeight()) {
                menuLayout.setPadding(0, -App.getActionBarHeight() - verticalOffset, 0, 0);
            } else {
                menuLayout.setPadding(0, 0, 0, 0);
            }
        });

        drawerToggle = new ActionBarDrawerToggle(this, drawer,
                toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        // The fragment's onBackPressed returning false leads to selectPage(0); when it returns
        // true, or there is no fragment, the drawer opens.
        toolbar.setNavigationOnClickListener(v -> {
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else if (currentFragment != null && !currentFragment.onBackPressed()) {
                selectPage(0);
            } else if (!drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.openDrawer(GravityCompat.START);
            }
        });
    }

    @Override
    public boolean isSupportSwipeBack() {
        // The home screen's left edge opens the drawer, so it has no swipe-back.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        drawer.requestLayout();
    }

    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main_options, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void selectPage(int pageResId) {
        super.selectPage(pageResId);

        // Page 0 reattaches the toggle (removed first, so it is never added twice) and draws its
        // closed state; any other page detaches it, so drawer slides stop changing the icon, and
        // draws its opened state.
        if (pageResId == 0) {
            drawer.removeDrawerListener(drawerToggle);
            drawer.addDrawerListener(drawerToggle);
            drawerToggle.onDrawerClosed(null);
        } else {
            drawer.removeDrawerListener(drawerToggle);
            drawerToggle.onDrawerOpened(null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.btn_setting:
                navigateTo(SettingActivity.class);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Handles the five drawer views wired up in the binding class; the clicked view's id picks the
     * branch.
     */
    @OnClick
    public void onNavigationItemSelected(View item) {
        int id = item.getId();
        // Pops the top back-stack entry before any switch, even when the switch then returns
        // early.
        getSupportFragmentManager().popBackStack();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (id == R.id.nav_camera) {
            // Choosing the fragment already shown only closes the drawer, and the new transaction
            // is never committed.
            if (currentFragment == mediaFragment) {
                drawer.closeDrawer(GravityCompat.START);
                return;
            }
            currentFragment.clearSelection();
            selectPage(0);

            // Looked up by tag first so that a fragment restored by the fragment manager is reused
            // rather than duplicated.
            mediaFragment = (BaseFragment) getSupportFragmentManager()
                    .findFragmentByTag(MediaFragment.TYPE_ALL);
            if (mediaFragment == null) {
                mediaFragment = new MediaFragment();
            }

            // A fragment already in the container is shown again, which keeps its state; otherwise
            // it is added with its tag for later lookups.
            if (mediaFragment.isAdded()){
                ft.show(mediaFragment);
            } else {
                ft.add(R.id.content, mediaFragment, MediaFragment.TYPE_ALL);
            }

            if (folderFragment != null && folderFragment.isAdded()) {
                ft.hide(folderFragment);
            }
            if (videoFragment != null && videoFragment.isAdded()) {
                ft.hide(videoFragment);
            }

            currentFragment = mediaFragment;
        } else if (id == R.id.nav_gallery) {
            if (currentFragment == folderFragment) {
                drawer.closeDrawer(GravityCompat.START);
                return;
            }
            currentFragment.clearSelection();
            selectPage(0);

            folderFragment = (BaseFragment) getSupportFragmentManager()
                    .findFragmentByTag(MediaFolderFragment.TAG);
            if (folderFragment == null) {
                folderFragment = new MediaFolderFragment();
            }

            if (folderFragment.isAdded()) {
                ft.show(folderFragment);
            } else {
                ft.add(R.id.content, folderFragment, MediaFolderFragment.TAG);
            }

            if (mediaFragment != null && mediaFragment.isAdded()) {
                ft.hide(mediaFragment);
            }
            if (videoFragment != null && videoFragment.isAdded()) {
                ft.hide(videoFragment);
            }

            currentFragment = folderFragment;
        } else if (id == R.id.nav_video) {
            if (currentFragment == videoFragment) {
                drawer.closeDrawer(GravityCompat.START);
                return;
            }
            currentFragment.clearSelection();
            selectPage(0);

            videoFragment = (BaseFragment) getSupportFragmentManager()
                    .findFragmentByTag(MediaFragment.TYPE_VIDEO);
            if (videoFragment == null){
                videoFragment = new MediaFragment();
                // The video fragment is a MediaFragment that receives TYPE_VIDEO as its type
                // argument; the other media fragment gets no arguments.
                Bundle args = new Bundle();
                args.putString(GalleryActivity.EXTRA_TYPE, MediaFragment.TYPE_VIDEO);
                videoFragment.setArguments(args);
            }

            if (videoFragment.isAdded()) {
                ft.show(videoFragment);
            } else {
                ft.add(R.id.content, videoFragment, MediaFragment.TYPE_VIDEO);
            }

            if (mediaFragment != null && mediaFragment.isAdded()) {
                ft.hide(mediaFragment);
            }
            if (folderFragment != null && folderFragment.isAdded()) {
                ft.hide(folderFragment);
            }

            currentFragment = videoFragment;
        } else if (id == R.id.btn_setting) {
            navigateTo(SettingActivity.class);
        } else if (id == R.id.btn_about) {
            navigateTo(AboutActivity.class);
        }

        drawer.closeDrawer(GravityCompat.START);
        // commitAllowingStateLoss lets the switch go through even after the state was saved, at
        // the cost of losing it on restore.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            // grantResults is paired with permissions by index; each denied permission gets its
            // own toast naming it.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    if (permissions[i].equals(PERMISSIONS[0])) {
                        if (mediaFragment == null) {
                            mediaFragment = new MediaFragment();
                        }
                        getSupportFragmentManager().beginTransaction()
                                .add(R.id.content, mediaFragment, MediaFragment.TYPE_ALL)
                                .commit();
                        currentFragment = mediaFragment;
                    }
                } else {
                    Toast.makeText(this, "权限" + permissions[i] + "申请失败", Toast.LENGTH_SHORT)
                            .show();
                }
            }

        }
    }
}
