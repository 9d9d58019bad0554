/*
 * Shows saved videos in a grid by reusing the photo item layout with its play icon turned on. Each
 * cell loads a thumbnail with Glide from MediaFileUtils.mediapath plus the bean path. A tap
 * toggles that cell's selection and sends a copy of the whole list to the listener. Other buttons
 * open a details dialog, play the file in an outside app, or delete it after confirmation.
 * Deleting removes the file and the list entry on the calling thread, removes the database row on
 * a worker thread, then posts to the handler, which shows a toast and refreshes. setList must run
 * before the grid draws, since every cell reads videoList.
 */
package com.solsadex.swlc.mediaplay;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.media.MediaFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 多媒体回放界面视频数据
 */
public class MediaPlayVideoAdapter<T> extends MediaPlayBaseAdapter<T> {
    private Context context;
    /**
     * Message code sent from the delete worker thread and matched in handler.handleMessage.
     */
    private static final int DELETEVIDEOFILE = 4;//删除视频文件
    private OnclickVideoSelectAllListener onclickVideoSelectAllListener;
    /**
     * Same object as the list passed to setList, only cast, so selection changes and removals made
     * here are seen by whoever owns that list.
     */
    private List<MediaBean> videoList;
    /**
     * Reused buffer: it is cleared and refilled on each tap, so the listener always gets this one
     * object holding the current list.
     */
    private ArrayList<MediaBean> videoAllList;


    public MediaPlayVideoAdapter(Context context) {
        super(context);
        this.context = context;
        videoAllList = new ArrayList<>();
    }

    @Override
    public void setList(List<T> list) {
        super.setList(list);
        this.videoList = (List<MediaBean>) list;
    }

    @Override
    public int getContentView() {
        // Bound views are looked up by the photo layout's ids below, so this layout and those ids
        // must stay in step.
        return R.layout.mediaplay_photo_adapter_item;//这里不需要写明重视，直接复用就好了
    }

    @Override
    public void onInitView(View view, int position) {
        ImageView media_video_item_image = get(view, R.id.media_photo_item_image);
        ImageView media_video_item_check = get(view, R.id.media_photo_item_check);
        ImageView media_video_item_open = get(view, R.id.media_photo_item_open);
        ImageView media_video_item_attribute = get(view, R.id.media_photo_item_attribute);
        ImageView media_video_item_delete = get(view, R.id.media_photo_item_delete);
        ImageView media_video_play = get(view, R.id.medio_video_play);
        media_video_play.setVisibility(View.VISIBLE);
        TextView media_photo_index = get(view, R.id.media_photo_index);
        // Shown index is 1-based: position 0 displays "1".
        media_photo_index.setText((position + 1) + "");
        // No disk cache, so each bind decodes the file again; the placeholder shows while loading
        // and the error drawable shows if loading fails.
        Glide.with(context)
                .load(MediaFileUtils.mediapath + videoList.get(position).getPath())
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.drawable.ic_empty)
                .error(R.drawable.ic_error)
                .into(media_video_item_image);
        // The check mark is reset from the bean on every bind, because a recycled view may still
        // show the previous item's state.
        if (videoList.get(position).isSelect()) {
            media_video_item_check.setVisibility(View.VISIBLE);
        } else {
            media_video_item_check.setVisibility(View.GONE);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the one captured at bind time, so the bean toggled is the one this
                // cell showed when it was last bound.
                if (videoList.get(position).isSelect()) {
                    media_video_item_check.setVisibility(View.GONE);
                    videoList.get(position).setSelect(false);
                } else {
                    media_video_item_check.setVisibility(View.VISIBLE);
                    videoList.get(position).setSelect(true);
                }
                notifyDataSetChanged();
                //点击单个的时候同时会将变量整合成一个，然后发送到外界
                if (videoAllList != null && videoAllList.size() > 0) {
                    videoAllList.clear();
                }
                for (MediaBean sbean : videoList) {
                    videoAllList.add(sbean);
                }
                onclickVideoSelectAllListener.onSelectVideoAll(videoAllList);
            }
        });
        media_video_item_attribute.setOnClickListener(new View.OnClickListener() {
            // Created lazily and kept per listener instance; since each bind makes a new listener,
            // it is reused only for repeated clicks on the same bound cell.
            private MediaPlayDrawXiangQingDialog mediaPlayDrawXiangQingDialog;

            @Override
            public void onClick(View view) {
                if (null == mediaPlayDrawXiangQingDialog) {
                    mediaPlayDrawXiangQingDialog = new MediaPlayDrawXiangQingDialog(context);
                }
                mediaPlayDrawXiangQingDialog.initDialog(4, videoList.get(position));
            }
        });

        media_video_item_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(context).setTitle(R.string.shanchushipin)
                        .setMessage(context.getString(R.string.nqdyscgsp))
                        .setPositiveButton(R.string.queding, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Path and name are read into finals before remove(position),
                                // because once the entry is gone the worker thread can't look them
                                // up by position.
                                final String path = videoList.get(position).getPath();
                                final String name = videoList.get(position).getName();
                                File file = new File(MediaFileUtils.mediapath + videoList.get(position).getPath());
                                if (file.exists()) {
                                    file.delete();
                                }
                                // The entry leaves the list at once, but the grid redraws only
                                // when the handler gets the message after the database delete.
                                videoList.remove(position);
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        String[] deletewhere = {path};
                                        // 单引号转义，避免路径中的引号破坏SQL语句
                                        RtsApp.getSigleDbHelper().GetSigleDbHelper(MediaFileUtils.dbpath, "medio")
                                                .delete("where path='" + path.replace("'", "''") + "'");
                                        // Sent to handler, whose no-argument constructor binds it
                                        // to the looper of the thread that built this adapter, so
                                        // the toast and refresh run there.
                                        Message message = new Message();
                                        message.what = DELETEVIDEOFILE;
                                        message.obj = name;
                                        handler.sendMessage(message);
                                    }
                                }).start();
                            }
                        }).setNegativeButton(R.string.quxiao, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).show();
            }
        });
        media_video_item_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playVideo(videoList.get(position).getPath());
            }
        });
        media_video_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playVideo(videoList.get(position).getPath());
            }
        });
    }

    public interface OnclickVideoSelectAllListener {
        void onSelectVideoAll(List<MediaBean> videoList);
    }

    public void setonclickVideoSelectAllListener(OnclickVideoSelectAllListener onclickVideoSelectAllListener) {
        this.onclickVideoSelectAllListener = onclickVideoSelectAllListener;
    }

    /**
     * Builds a file URI from the media folder plus the stored relative path and sends an
     * ACTION_VIEW intent; if no activity can handle it, the ActivityNotFoundException is caught
     * and a toast is shown.
     */
    private void playVideo(String path) {
        Uri imageUri = Uri.fromFile(new File(MediaFileUtils.mediapath + path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(imageUri, "video/");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {

            ToastUtils.showToast(context, context.getResources().getString(R.string.qazbfq));
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DELETEVIDEOFILE:
                    // Toast text is the video label, a colon, the deleted file's name and the
                    // success string; notifyDataSetChanged then redraws without the removed entry.
                    ToastUtils.showToast(context, context.getString(R.string.shipinwenjian) + ":" + (String) msg.obj + context.getResources().getString(R.string.shanchuchenggong));
                    notifyDataSetChanged();
                    break;
            }
        }
    };
}
