/*
 * Builds its grid from a single MediaStore query made in onCreate, which collects each picture's
 * file path, newest first, into array_path. Both the adapter and the click handler index that list
 * by grid position. An empty result replaces the grid with an empty-state text and never sets the
 * adapter or the click listener. Thumbnails load through the shared Universal Image Loader
 * instance, which is initialised here with defaults if it is not set up yet.
 */
package com.ralnevio.lwnlawyerclient.Lib.photoselector.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ralnevio.lwnlawyerclient.Lib.photoselector.model.PhotoModel;
import com.ralnevio.lwnlawyerclient.R;

import java.util.ArrayList;

/**
 * 选择图片界面
 *
 * Shows the device's pictures, newest first, in a grid. A tap finishes with result code 50 and the
 * extra "photos": an ArrayList<PhotoModel> holding only the tapped picture. The back button and
 * the back key finish with RESULT_CANCELED and no data.
 */
public class PhotoSelectorActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * 选图成功的结果码，LWNEditProfileActivity按它判断
     */
    public static final int RESULT_PHOTOS = 50;

    private ImageButton photoselector_back;
    private GridView photoselector_grid;
    private TextView photoselector_empty;

    /**
     * 图片的本地路径，最新的在前
     */
    private ArrayList<String> array_path = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photoselector);
        photoselector_back = (ImageButton) findViewById(R.id.photoselector_back);
        photoselector_grid = (GridView) findViewById(R.id.photoselector_grid);
        photoselector_empty = (TextView) findViewById(R.id.photoselector_empty);

        // The loader must be initialised before getView calls displayImage; the check skips init
        // when the singleton is already set up.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }

        photoselector_back.setOnClickListener(this);
        // loadPhotos must fill the list before the size check below, and it runs on the main
        // thread, so a large gallery delays showing the screen.
        loadPhotos();
        // An empty list covers both a gallery with no pictures and a null cursor.
        if (array_path.size() == 0) {
            // 没有图片
            photoselector_grid.setVisibility(View.GONE);
            photoselector_empty.setVisibility(View.VISIBLE);
        } else {
            photoselector_empty.setVisibility(View.GONE);
            photoselector_grid.setVisibility(View.VISIBLE);
            photoselector_grid.setAdapter(new PhotoAdapter());
            photoselector_grid.setOnItemClickListener(this);
        }
    }

    /**
     * 查询相册。A null cursor (no media provider) leaves the list empty.
     */
    private void loadPhotos() {
        // Only the DATA column, the file path, is read, and ordering by DATE_ADDED DESC puts the
        // newest picture at position 0.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        // The finally block closes the cursor even when getColumnIndexOrThrow throws because the
        // column is missing.
        try {
            int index_data = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            while (cursor.moveToNext()) {
                array_path.add(cursor.getString(index_data));
            }
        } finally {
            cursor.close();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.photoselector_back:
                // RESULT_CANCELED with no intent lets the caller tell a back-out apart from a
                // pick, which returns code 50.
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The extra is a one-item list; PhotoModel is Serializable, so the ArrayList can go
        // through putExtra. Example: tapping position 2 returns the path of the third-newest
        // picture.
        ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
        photos.add(new PhotoModel(array_path.get(position)));
        Intent intent = new Intent();
        intent.putExtra("photos", photos);
        setResult(RESULT_PHOTOS, intent);
        finish();
    }

    /**
     * 图片网格的适配器，每格一张缩略图
     */
    private class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return array_path.size();
        }

        @Override
        public Object getItem(int position) {
            return array_path.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, because array_path does not change after onCreate.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is reused and only its image is replaced, so it always shows the
            // picture for its current position.
            if (convertView == null) {
                convertView = LayoutInflater.from(PhotoSelectorActivity.this)
                        .inflate(R.layout.item_photoselector, parent, false);
            }
            ImageView imageView = (ImageView) convertView.findViewById(R.id.photoselector_item_image);
            ImageLoader.getInstance().displayImage("file://" + array_path.get(position), imageView);
            return convertView;
        }
    }
}
