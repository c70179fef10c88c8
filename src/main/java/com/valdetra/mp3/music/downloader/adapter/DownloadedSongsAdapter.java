/*
 * Holds the Songs rows for the downloaded-files list and draws each row with its title and file
 * path. Each row also has a delete icon that removes the underlying file after the user confirms
 * in a dialog. Rows are added through addPage and removed through remove, and both call
 * notifyDataSetChanged so the ListView redraws. getView reuses recycled row views through a
 * ViewHolder stored as the view's tag.
 */
package com.valdetra.mp3.music.downloader.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.valdetra.mp3.music.downloader.R;
import com.valdetra.mp3.music.downloader.model.Songs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadedSongsAdapter extends BaseAdapter {
    private Context context;
    private List<Songs> musicList = new ArrayList<>();
    /**
     * pageNo starts at 1, and clear resets it to 1. Each addPage call adds 1, so a single scan
     * followed by addPage leaves it at 2.
     */
    private int pageNo = 1;

    public DownloadedSongsAdapter(Context context) {
        this.context = context;
    }

    public void clear() {
        pageNo = 1;
        musicList.clear();
        notifyDataSetChanged();
    }

    public void addPage(List<Songs> songs) {
        musicList.addAll(songs);
        pageNo++;
        notifyDataSetChanged();
    }

    public int getPageNo() {
        return pageNo;
    }

    public void remove(int position){
        // remove shifts every later row down by one position before the list redraws.
        musicList.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return musicList.size();
    }

    @Override
    public Songs getItem(int i) {
        return musicList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position itself, so it changes whenever an earlier row is removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A row view is inflated only when ListView has no recycled view to offer. Otherwise the
        // cached holder avoids repeated findViewById calls.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_downloaded_music_songs_uhjygvbcf_ujhnbvgfcrt, viewGroup, false);
            holder = new ViewHolder();
            holder.tvTitle = view.findViewById(R.id.tv_title_music_okijnmb_lianlian);
            holder.tvPath = view.findViewById(R.id.tv_path_music_ugytredf_lianlian);
            holder.ivDelete = view.findViewById(R.id.iv_download_music_ijuhbnv_lianlian);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.tvTitle.setText(musicList.get(i).getTitle());
        holder.tvPath.setText(musicList.get(i).getMp3url());
        // A new listener is set on each bind and captures position i. The dialog and the deletion
        // both read the row at index i when they run.
        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(context).setTitle("Delete or not?").setMessage(musicList.get(i).getTitle()).setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        File file = new File(musicList.get(i).getMp3url());
                        // The row is removed only when the file existed and was deleted; a file
                        // already gone, or one that can't be deleted, leaves its row in the list.
                        if (file.exists() && file.delete()) {
                            remove(i);
                        }
                    }
                }).setNegativeButton("Cancel",null).create().show();
            }
        });
        return view;
    }

    /**
     * The holder caches the row's title, path and delete views, which are found once at inflation.
     */
    class ViewHolder {
        private TextView tvTitle, tvPath;
        private ImageView ivDelete;
    }
}
