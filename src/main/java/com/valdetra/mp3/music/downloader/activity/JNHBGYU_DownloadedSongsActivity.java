/*
 * Lists the files in the directory returned by AppUtils.getSongDir(), opens a tapped file in
 * another app's audio player, and shows a MoPub interstitial ad when the screen is destroyed.
 * onCreate sets up the toolbar and attaches a DownloadedSongsAdapter to the ListView. It then
 * starts an AsyncTask that scans the directory on a worker thread and passes the result to the
 * adapter on the main thread. The interstitial is created and loaded at the end of onCreate, and
 * onDestroy shows it only if it has finished loading by then. The options menu opens a dialog that
 * shows the directory path.
 */
package com.valdetra.mp3.music.downloader.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.valdetra.mp3.music.downloader.MyApp;
import com.valdetra.mp3.music.downloader.R;
import com.valdetra.mp3.music.downloader.adapter.DownloadedSongsAdapter;
import com.valdetra.mp3.music.downloader.model.Songs;
import com.valdetra.mp3.music.downloader.utils.AppUtils;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class JNHBGYU_DownloadedSongsActivity extends AppCompatActivity {
    private DownloadedSongsAdapter adapter;
    private ListView listView;
    private MoPubInterstitial mInterstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloaded_music_songs_uhjnbgvt_wsxcdertyui);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setTitle("Downloaded Files");
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
            }
            // The navigation arrow finishes this activity instead of navigating to a parent
            // screen, so the user returns to whatever screen started it.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        // The adapter is created before the scan starts because both the item-click listener and
        // the AsyncTask callbacks read this field.
        adapter = new DownloadedSongsAdapter(this);
        listView = findViewById(R.id.listview_isd_ijnbhuy_lianlian);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row's mp3url holds a filesystem path, set from File.getPath in the scan
                // below, so it is turned back into a File. A file removed since the scan produces
                // a toast instead of an intent.
                File file = new File(adapter.getItem(i).getMp3url());
                if (!file.exists()) {
                    Toast.makeText(JNHBGYU_DownloadedSongsActivity.this, "Mp3 files don't exist", Toast.LENGTH_LONG).show();
                    return;
                }
                // FileProvider converts the path into a content URI under this authority so
                // another app can read the file. The authority has to match a provider declared
                // for the app, and getUriForFile throws IllegalArgumentException if the file lies
                // outside that provider's configured paths.
                Uri uri = FileProvider.getUriForFile(JNHBGYU_DownloadedSongsActivity.this, "com.valdetra.mp3.music.downloader.v2.provider", file);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "audio/mpeg");
                // Without the read grant, the receiving player could not open the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    intent.addFlags(Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
                }
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                // Checking resolveActivity first avoids an ActivityNotFoundException when no
                // installed app handles audio/mpeg.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    Toast.makeText(JNHBGYU_DownloadedSongsActivity.this, "No app installed to play this file", Toast.LENGTH_LONG).show();
                }
            }
        });
        // doInBackground runs on a worker thread and onPostExecute runs on the main thread.
        // addPage therefore appends the scanned rows on the UI thread and moves the adapter's
        // pageNo from 1 to 2.
        new AsyncTask<Void, Void, List<Songs>>() {
            @Override
            protected void onPostExecute(List<Songs> o) {
                super.onPostExecute(o);
                adapter.addPage(o);
            }

            @Override
            protected List<Songs> doInBackground(Void... voids) {
                // Emptying the adapter first makes the scan's result replace any earlier rows
                // instead of being appended to them.
                adapter.clear();
                File file = new File(AppUtils.getSongDir());
                List<Songs> songsList = new ArrayList<>();
                // If the directory does not exist, an empty list is returned and the screen shows
                // no rows.
                if (file.exists()) {
                    File[] mp3s = file.listFiles();
                    songsList.clear();
                    // listFiles() returns null when the directory cannot be read
                    if (mp3s != null) {
                        // The loop walks the entries from last to first, so the order is reversed:
                        // for example, entries [a, b, c] become rows c, b, a. Every entry becomes
                        // a row, with no filtering by type or extension.
                        for (int i = mp3s.length - 1; i >= 0; i--) {
                            String fileName = mp3s[i].getName();
                            Songs songs = new Songs();
                            songs.setTitle(fileName);
                            songs.setMp3url(mp3s[i].getPath());
                            songsList.add(songs);
                        }
                    }
                }
                return songsList;
            }
        }.execute();

        // The interstitial uses the ad unit id in MyApp.MOPUB_POP_ID, and each listener callback
        // below only writes a debug log.
        mInterstitial = new MoPubInterstitial(this, MyApp.MOPUB_POP_ID);
        mInterstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                Log.d("test", "test");
            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                Log.d("test", "test");
            }

            @Override
            public void onInterstitialShown(MoPubInterstitial interstitial) {
                Log.d("test", "test");
            }

            @Override
            public void onInterstitialClicked(MoPubInterstitial interstitial) {
                Log.d("test", "test");
            }

            @Override
            public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                Log.d("test", "test");
            }
        });
        // Loading happens asynchronously; the ad is displayed only from onDestroy, and only if
        // loading has finished by then.
        mInterstitial.load();
    }

    @Override
    protected void onDestroy() {
        // When isReady is false, nothing is shown, and the activity is torn down in either case.
        if (mInterstitial.isReady()) {
            mInterstitial.show();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_downloaded_uhjnbvgtfrd_uebdhbsahbdh, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This menu item shows the storage directory path in a dialog. Its OK listener is empty,
        // so the button only closes the dialog.
        if (item.getItemId() == R.id.action_wenjianed_uhyevb) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }).setTitle("MP3 Files Path:").setMessage(AppUtils.getSongDir()).create().show();
            return true;
        }
        // Any other item goes to the superclass.
        return super.onOptionsItemSelected(item);
    }
}
