/*
 * Shows a single media list inside a MediaFragment for the type string passed in the intent and
 * titles the screen with the part of that string after MediaItem's separator. The fragment is
 * created in initViews, not onCreate, and receives the type as its argument.
 */
package com.bradalia.piccool.activity;

import android.os.Bundle;
import android.view.Menu;

import com.bradalia.piccool.R;
import com.bradalia.piccool.base.EditAbleActivity;
import com.bradalia.piccool.fragment.MediaFragment;
import com.bradalia.piccool.media.model.MediaItem;

public class MediaActivity extends EditAbleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media);
    }

    @Override
    protected void initViews() {
        super.initViews();
        statusBar.statusBarAlpha(0.5f).init();
        // The fragment is always added under the TYPE_ALL tag; the type it actually shows comes
        // from its arguments.
        currentFragment = new MediaFragment();
        Bundle args = new Bundle();
        args.putString(GalleryActivity.EXTRA_TYPE,
                getIntent().getStringExtra(GalleryActivity.EXTRA_TYPE));
        currentFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.content, currentFragment, MediaFragment.TYPE_ALL)
                .commit();

        String typeName = getIntent().getStringExtra(GalleryActivity.EXTRA_TYPE);
        // The title is the text after the first separator, so a type of "x$ $Holiday" is titled
        // "Holiday".
        setTitle(typeName.substring(typeName.indexOf(MediaItem.separator) + MediaItem.separator.length()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main_options, menu);
        return super.onCreateOptionsMenu(menu);
    }

}
