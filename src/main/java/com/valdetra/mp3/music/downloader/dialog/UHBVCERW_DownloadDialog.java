/*
 * Previews a song through the host activity's shared MediaPlayer and lets the user queue the
 * song's file with the system DownloadManager. newInstance stores the song in the fragment
 * arguments, and onCreate reads it back before onCreateView calls initView. initView binds the
 * views, attaches player listeners, starts asynchronous preparation of the song URL and starts a
 * 100 ms repaint loop on the handler. The prepared listener reveals the controls and starts
 * playback, and completion restarts it, so the preview loops until the close button resets the
 * player. The back key is swallowed and outside touches are ignored, so closing goes through the
 * close button or a direct dismiss call.
 */
package com.valdetra.mp3.music.downloader.dialog;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import com.valdetra.mp3.music.downloader.R;
import com.valdetra.mp3.music.downloader.activity.NBHGVYU_MainActivity;
import com.valdetra.mp3.music.downloader.model.Songs;
import com.valdetra.mp3.music.downloader.utils.AppUtils;

import java.io.File;
import java.io.IOException;
import java.util.Random;

public class UHBVCERW_DownloadDialog extends DialogFragment {
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the fragment; the repaint runnable touches views, so that has to be the UI
     * thread.
     */
    private Handler mHandler = new Handler();
    private Songs music;
    private ImageView ivClose;
    private ImageView iv_play;
    private ProgressBar progress_download;
    private SeekBar seek_play;
    private LinearLayout ll_play;
    private ProgressBar progress_loading;
    private TextView tvTime;
    private TextView tvTimeMax;
    private TextView tvQulity;
    private TextView tvOpen;
    private LinearLayout llOpen;
    /**
     * Owned by the activity, not by this dialog: closing resets it for reuse instead of releasing
     * it.
     */
    private MediaPlayer player;
    private TextView tvSongname;
    private TextView tvArtist;
    private File downloadFile;
    private Button btDownload;
    private boolean isShow = false;
    private boolean isDownload = false;

    /**
     * The song travels as a Serializable argument, so it is restored when the system recreates the
     * fragment.
     */
    public static UHBVCERW_DownloadDialog newInstance(Songs music) {
        UHBVCERW_DownloadDialog dialog = new UHBVCERW_DownloadDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("music", music);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_download_music_songs_ujkikmnbhg_ujhygbzxcvb, container, false);
        initView(root);
        return root;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so music is set before initView reads it; arguments
        // are non-null only when the dialog was made through newInstance.
        music = (Songs) getArguments().getSerializable("music");
        isShow = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Sizes the window once the dialog has started, at 90% of the screen width with
            // wrapped height; a 1080 px wide display gives a 972 px dialog.
            dialog.getWindow().setLayout((int) (dm.widthPixels * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle saveInstanceState) {
        Dialog dialog = super.onCreateDialog(saveInstanceState);
        // Called on the freshly built dialog, before any content view is set, which this window
        // feature requires.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        // The back key is consumed on both its down and up events, so it never cancels the dialog;
        // all other keys return false and keep their default handling.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        return dialog;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    private void initView(View root) {
        ivClose = root.findViewById(R.id.iv_close_music_uhygbvdf_lianlian);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // nextInt(4) returns 0 to 3, so about one close in four loads an ad; the cast
                // requires the host activity to be NBHGVYU_MainActivity.
                if (new Random().nextInt(4) == 1) {
                    ((NBHGVYU_MainActivity) getActivity()).loadAD();
                }
                // Stops the repaint loop before the dialog's views go away.
                mHandler.removeCallbacks(mPublishRunnable);
                // reset() stops the preview whether it is playing or still preparing, so the
                // completion listener cannot restart it once the dialog is gone.
                player.reset();
                isShow = false;
                if (isDownload)
                    Toast.makeText(getActivity(), "Downloading in the background...", Toast.LENGTH_LONG).show();

                dismiss();
            }
        });
        iv_play = root.findViewById(R.id.iv_play_music_yqwsadf_lianlian);
        iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles from the player's real state and keeps the icon in step: a pause icon
                // while playing, a play icon while paused.
                if (player.isPlaying()) {
                    player.pause();
                    iv_play.setImageResource(R.mipmap.play_icon_music_songs_uhikmnbhg_dbsanbad);
                } else {
                    player.start();
                    iv_play.setImageResource(R.mipmap.pause_icon_music_songs_uhjnbgvft_basa);
                }
            }
        });
        progress_download = root.findViewById(R.id.progress_download_music_swerfcxs_lianlian);
        seek_play = root.findViewById(R.id.seek_play_music_ujyheg_lianlian);
        seek_play.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The bar's max is the duration in milliseconds, so progress is a position in
                // milliseconds; releasing at 30000 seeks to 0:30. Dragging alone seeks nothing.
                player.seekTo(seekBar.getProgress());
            }
        });
        ll_play = root.findViewById(R.id.ll_play_music_yhtergf_lianlian);
        progress_loading = root.findViewById(R.id.progress_loading_music_asxcfgv_lianlian);
        tvTime = root.findViewById(R.id.tv_time_music_okijmnbh_lianlian_lianlian);
        tvTimeMax = root.findViewById(R.id.tv_time_max_music_yt3_lianlian);
        tvQulity = root.findViewById(R.id.tv_qulity_uytre_lianlian);
        tvOpen = root.findViewById(R.id.tv_open_music_dsaxcvb_lianlian);
        llOpen = root.findViewById(R.id.ll_open_music_qwerfdsxcv_lianlian);
        llOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (downloadFile != null) {
                    if (!downloadFile.exists()) {
                        Toast.makeText(getActivity(), "Mp3 files don't exist", Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        Uri uri = FileProvider.getUriForFile(getActivity(), "com.valdetra.mp3.music.downloader.v2.provider", downloadFile);
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setDataAndType(uri, "audio/mpeg");
                        // Lets the receiving player read the file behind the content URI without
                        // holding storage permission itself.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            intent.addFlags(Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
                        }
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        // Checking for a handler first avoids the ActivityNotFoundException that
                        // startActivity throws when no app handles audio/mpeg.
                        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                            startActivity(intent);
                        } else {
                            Toast.makeText(getActivity(), "No app installed to play this file", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        });
        // These listeners replace any set earlier on the shared player, so they point at this
        // dialog's views each time the dialog opens.
        player = ((NBHGVYU_MainActivity) getActivity()).getMediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                ll_play.setVisibility(View.VISIBLE);
                progress_loading.setVisibility(View.GONE);
                iv_play.setImageResource(R.mipmap.pause_icon_music_songs_uhjnbgvft_basa);

                // Right after preparation the position is still at the start, and the duration
                // fills the max label.
                tvTime.setText(AppUtils.formatTime("mm:ss", mp.getCurrentPosition()));
                tvTimeMax.setText(AppUtils.formatTime("mm:ss", mp.getDuration()));

                mp.start();
                seek_play.setProgress(0);
                // The max is set to the duration in milliseconds, which matches the progress and
                // seekTo units; a 3:35 song gives 215000.
                seek_play.setMax(mp.getDuration());
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Restarting at completion makes the preview loop.
                mp.start();
            }
        });
        // Returning true tells MediaPlayer the error was handled, so it does not go on to call the
        // completion listener, whose restart would fail again in the error state.
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return true;
            }
        });
        tvSongname = root.findViewById(R.id.tv_songname_music_uhkolkj_lianlian);
        tvArtist = root.findViewById(R.id.tv_artist_music_ijoklpp_lianlian);
        // With no URL nothing is prepared, so the controls stay hidden and the loading spinner
        // stays shown.
        if (music != null && !TextUtils.isEmpty(music.getMp3url())) {
            tvSongname.setText(music.getSongname());
            if (!TextUtils.isEmpty(music.getArtistname())) {
                tvArtist.setText(music.getArtistname());
            } else {
                tvArtist.setVisibility(View.GONE);
                // With the artist line gone, the song name may use a second line.
                tvSongname.setMaxLines(2);
            }
            // reset returns the shared player to the idle state, the only state that accepts
            // setDataSource, and drops any previous song.
            player.reset();
            // If setDataSource throws, the exception is only printed and nothing is prepared, so
            // the loading spinner stays visible as it does for a song without a URL.
            try {
                player.setDataSource(music.getMp3url());
                // Returns at once; the prepared listener later shows the controls and starts
                // playback.
                player.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        btDownload = root.findViewById(R.id.bt_download_music_wqaszxcv_lianlian);
        btDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDownload();
                ((NBHGVYU_MainActivity) getActivity()).loadAD();
            }
        });
        // Starts the repaint loop at once; until playback begins each tick only reschedules
        // itself.
        mHandler.post(mPublishRunnable);
    }

    private void startDownload() {
        // A song without a URL has nothing to download; DownloadManager would reject it.
        if (TextUtils.isEmpty(music.getMp3url())) {
            Toast.makeText(getActivity(), "There is no music", Toast.LENGTH_LONG).show();
            return;
        }
        // The file name is the song name, plus " - " and the artist when one exists; "Song" by
        // "Band" becomes "Song - Band.mp3".
        String fileName;
        if (TextUtils.isEmpty(music.getArtistname())) {
            fileName = music.getSongname();
        } else
            fileName = music.getSongname() + " - " + music.getArtistname();
        // A name that already ends in .mp3, .m4a or .flac keeps its extension; any other gets .mp3
        // appended.
        if (!fileName.endsWith(".mp3") && !fileName.endsWith(".m4a") && !fileName.endsWith(".flac")) {
            fileName = fileName + ".mp3";
        }
        downloadForUrl(music.getMp3url(), fileName);
    }

    private void downloadForUrl(String urlS, String fileName) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(urlS));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The notification title is set before the slash replacement below, so it shows the
        // unmodified name.
        request.setTitle(fileName);
        request.setDescription("download...");
        request.setVisibleInDownloadsUi(true);
        if (!fileName.endsWith(".mp3") && !fileName.endsWith(".m4a") && !fileName.endsWith(".flac")) {
            fileName = fileName + ".mp3";
        }
        // Slashes would make File treat part of the name as subdirectories; "AC/DC - Song.mp3" is
        // saved as "AC_DC - Song.mp3".
        fileName = fileName.replace('/', '_').replace('\\', '_');
        File f = new File(AppUtils.getSongDir(), fileName);
        request.setDestinationUri(Uri.fromFile(f));
        final DownloadManager d = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        // getSystemService may return null; in that case nothing is queued and no toast appears.
        if (d != null) {
            d.enqueue(request);
            Toast.makeText(getActivity(), "Download in Notification bar...", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the progress loop however the dialog goes, not only through the close button.
        mHandler.removeCallbacks(mPublishRunnable);
        // Removing the runnable before the view is torn down keeps a queued tick from touching
        // views that no longer exist.
        super.onDestroyView();
    }

    /**
     * Repaints the seek bar and both time labels every 100 ms while the player is playing. It
     * reschedules itself unconditionally, so only the close button and onDestroyView stop the
     * loop.
     */
    private Runnable mPublishRunnable = new Runnable() {
        @Override
        public void run() {
            // Repaints only while the player is playing and reports a position no greater than its
            // duration; otherwise this tick only reschedules.
            if (player.isPlaying() && player.getCurrentPosition() <= player.getDuration()) {
                seek_play.setProgress(player.getCurrentPosition());
                tvTime.setText(AppUtils.formatTime("mm:ss", player.getCurrentPosition()));
                tvTimeMax.setText(AppUtils.formatTime("mm:ss", player.getDuration()));
            }
            mHandler.postDelayed(this, 100);
        }
    };
}
