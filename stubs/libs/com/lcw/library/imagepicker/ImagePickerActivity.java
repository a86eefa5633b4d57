// Stand-in for ImagePicker 2.x's picker screen: lists the device's pictures and/or videos (MediaStore,
// plus a scan of the public Pictures/DCIM/Movies directories), draws them through the app's
// ImageLoader, lets the user tick up to maxCount (one type only when singleType) or take a new one with
// the camera, and returns RESULT_OK with the chosen paths in the ArrayList<String> extra "selectItems".
package com.lcw.library.imagepicker;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mamizhiyi.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ImagePickerActivity extends Activity {

    private static final String[] IMAGE_EXT = {".jpg", ".jpeg", ".png", ".gif", ".webp", ".bmp", ".heic"};
    private static final String[] VIDEO_EXT = {".mp4", ".3gp", ".mkv", ".webm", ".mov", ".avi"};
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_PERMISSION = 2;

    /** One picture or video of the device. */
    static class MediaFile {
        String path;
        boolean video;
        long time;
    }

    private ImagePicker config;
    private TextView tv_confirm;
    private final List<MediaFile> items = new ArrayList<>();
    private final ArrayList<String> selected = new ArrayList<>();
    private final MediaAdapter adapter = new MediaAdapter();
    private Uri cameraUri;

    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            @SuppressWarnings("unchecked")
            List<MediaFile> found = (List<MediaFile>) msg.obj;
            items.clear();
            items.addAll(found);
            // The earlier choice stays ticked only where it is still on the device.
            ArrayList<String> kept = new ArrayList<>();
            for (String path : selected) {
                if (find(path) != null) {
                    kept.add(path);
                }
            }
            selected.clear();
            selected.addAll(kept);
            adapter.notifyDataSetChanged();
            updateConfirm();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imagepicker_activity);
        config = ImagePicker.getInstance();
        selected.addAll(config.imagePaths);
        ImageView iv_back = findViewById(R.id.iv_back);
        TextView tv_title = findViewById(R.id.imagepicker_title);
        tv_confirm = findViewById(R.id.imagepicker_confirm);
        RecyclerView rv_media = findViewById(R.id.imagepicker_list);
        tv_title.setText(config.title);
        rv_media.setLayoutManager(new GridLayoutManager(this, 4));
        rv_media.setAdapter(adapter);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(selected);
            }
        });
        updateConfirm();
        // Lists at once (what is readable now) and again once the storage permission is granted.
        String[] perms = Build.VERSION.SDK_INT >= 33
                ? new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO}
                : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(perms[0]) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(perms, REQUEST_PERMISSION);
        }
        loadMedia();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadMedia();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (config.imageLoader != null) {
            config.imageLoader.clearMemoryCache();
        }
    }

    private void loadMedia() {
        final boolean showImage = config.showImage;
        final boolean showVideo = config.showVideo;
        new Thread() {
            @Override
            public void run() {
                Map<String, MediaFile> found = new LinkedHashMap<>();
                if (showImage) {
                    query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, found);
                    scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), 0, found);
                    scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), 0, found);
                }
                if (showVideo) {
                    query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, found);
                    scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), 0, found);
                    scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), 0, found);
                }
                List<MediaFile> list = new ArrayList<>();
                for (MediaFile file : found.values()) {
                    if ((file.video && showVideo) || (!file.video && showImage)) {
                        list.add(file);
                    }
                }
                // Newest first.
                Collections.sort(list, new Comparator<MediaFile>() {
                    @Override
                    public int compare(MediaFile a, MediaFile b) {
                        return Long.compare(b.time, a.time);
                    }
                });
                handler.sendMessage(handler.obtainMessage(0, list));
            }
        }.start();
    }

    private void query(Uri uri, boolean video, Map<String, MediaFile> found) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = getContentResolver().query(uri, projection, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                add(cursor.getString(0), video, found);
            }
        } catch (RuntimeException e) {
            // No media provider: the directory scan still lists the files.
        }
    }

    private void scan(File dir, int depth, Map<String, MediaFile> found) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.getName().startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                if (depth < 3) {
                    scan(file, depth + 1, found);
                }
            } else if (hasExtension(file.getName(), VIDEO_EXT)) {
                add(file.getAbsolutePath(), true, found);
            } else if (hasExtension(file.getName(), IMAGE_EXT)) {
                add(file.getAbsolutePath(), false, found);
            }
        }
    }

    private static boolean hasExtension(String name, String[] extensions) {
        String lower = name.toLowerCase(Locale.ROOT);
        for (String ext : extensions) {
            if (lower.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }

    private static void add(String path, boolean video, Map<String, MediaFile> found) {
        if (path == null || found.containsKey(path)) {
            return;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return;
        }
        MediaFile media = new MediaFile();
        media.path = path;
        media.video = video;
        media.time = file.lastModified();
        found.put(path, media);
    }

    private MediaFile find(String path) {
        for (MediaFile file : items) {
            if (file.path.equals(path)) {
                return file;
            }
        }
        return null;
    }

    private void updateConfirm() {
        tv_confirm.setText("确定(" + selected.size() + "/" + config.maxCount + ")");
    }

    private void toggle(MediaFile file) {
        if (selected.remove(file.path)) {
            adapter.notifyDataSetChanged();
            updateConfirm();
            return;
        }
        if (config.singleType && !selected.isEmpty()) {
            MediaFile first = find(selected.get(0));
            if (first != null && first.video != file.video) {
                Toast.makeText(this, "不能同时选择图片和视频", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (selected.size() >= config.maxCount) {
            Toast.makeText(this, "最多只能选择" + config.maxCount + "个", Toast.LENGTH_SHORT).show();
            return;
        }
        selected.add(file.path);
        adapter.notifyDataSetChanged();
        updateConfirm();
    }

    private void finishWith(ArrayList<String> paths) {
        Intent data = new Intent();
        data.putStringArrayListExtra(ImagePicker.EXTRA_SELECT_IMAGES, paths);
        setResult(RESULT_OK, data);
        finish();
    }

    /** Camera tile: a new picture (or a video when only videos are shown) goes into MediaStore. */
    private void openCamera() {
        boolean video = config.showVideo && !config.showImage;
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, (video ? "VID_" : "IMG_") + System.currentTimeMillis());
        try {
            cameraUri = getContentResolver().insert(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (cameraUri == null) {
                throw new IllegalStateException("no media store");
            }
            Intent intent = new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException | IllegalStateException | SecurityException e) {
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA || cameraUri == null) {
            return;
        }
        if (resultCode != RESULT_OK) {
            getContentResolver().delete(cameraUri, null, null);
            return;
        }
        String path = null;
        try (Cursor cursor = getContentResolver().query(cameraUri,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
        }
        if (path == null) {
            Toast.makeText(this, "拍摄失败", Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(path);
        finishWith(paths);
    }

    class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.ViewHolder> {

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView iv_media;
            TextView tv_check;
            TextView tv_video;

            ViewHolder(View itemView) {
                super(itemView);
                iv_media = itemView.findViewById(R.id.imagepicker_media);
                tv_check = itemView.findViewById(R.id.imagepicker_check);
                tv_video = itemView.findViewById(R.id.imagepicker_video);
            }
        }

        private int offset() {
            return config.showCamera ? 1 : 0;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.imagepicker_item, parent, false);
            // Square cells, four a row.
            view.getLayoutParams().height = parent.getResources().getDisplayMetrics().widthPixels / 4;
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            if (position < offset()) {
                holder.iv_media.setImageDrawable(null);
                holder.tv_check.setVisibility(View.GONE);
                holder.tv_video.setVisibility(View.VISIBLE);
                holder.tv_video.setText("拍摄");
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openCamera();
                    }
                });
                return;
            }
            final MediaFile file = items.get(position - offset());
            if (config.imageLoader != null) {
                config.imageLoader.loadImage(holder.iv_media, file.path);
            }
            int index = selected.indexOf(file.path);
            holder.tv_check.setVisibility(View.VISIBLE);
            holder.tv_check.setText(index >= 0 ? String.valueOf(index + 1) : "");
            holder.tv_check.setSelected(index >= 0);
            holder.tv_video.setVisibility(file.video ? View.VISIBLE : View.GONE);
            holder.tv_video.setText("视频");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap here only ticks or unticks the item, and nothing ever calls the
                    // loader's loadPreImage. In the library, a tap on the picture opens its
                    // full-size preview screen.
                    toggle(file);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size() + offset();
        }
    }
}
