/*
 * Adapts an in-memory list of Songs for a ListView. Each row shows the song name, artist and time,
 * plus a thumbnail chosen by position from ten bundled images. Callers empty the adapter with
 * clear, append each fetched batch with addPage, and read getPageNo to learn how many batches have
 * been added since the last clear. Both mutating methods call notifyDataSetChanged so the list
 * redraws.
 */
package com.valdetra.mp3.music.downloader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdetra.mp3.music.downloader.R;
import com.valdetra.mp3.music.downloader.model.Songs;

import java.util.ArrayList;
import java.util.List;

public class KWAdapter extends BaseAdapter {
    private Context context;
    private List<Songs> musicList = new ArrayList<>();
    /**
     * The count of appended pages starts at 0, and clear sets it back to 0. For example, clear
     * followed by two addPage calls gives 2.
     */
    private int pageNo = 0;

    public KWAdapter(Context context) {
        this.context = context;
    }

    public void clear() {
        pageNo = 0;
        musicList.clear();
        notifyDataSetChanged();
    }

    public void addPage(List<Songs> songs) {
        // New songs go to the end of the list. Songs already present are not checked for, so
        // repeats are kept.
        musicList.addAll(songs);
        pageNo++;
        notifyDataSetChanged();
    }

    public int getPageNo() {
        return pageNo;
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
        // The item id is simply the position.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A row view is inflated only when there is no recycled view. Otherwise the holder saved
        // in the tag provides the child views without another lookup.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_music_songs_yghtvfc_uhybazwer, viewGroup, false);
            holder = new ViewHolder();
            holder.tvSongname = view.findViewById(R.id.tv_songname_music_uhkolkj_lianlian);
            holder.tvArtist = view.findViewById(R.id.tv_artist_music_ijoklpp_lianlian);
            // ivDownload is cached here, but getView sets nothing on it.
            holder.ivDownload = view.findViewById(R.id.iv_download_music_ijuhbnv_lianlian);
            holder.tvTime = view.findViewById(R.id.tv_time_music_okijmnbh_lianlian_lianlian);
            holder.ivPic = view.findViewById(R.id.iv_pic_music_ijkolmngt_lianlian);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.tvSongname.setText(musicList.get(i).getSongname());
        holder.tvArtist.setText(musicList.get(i).getArtistname());
        holder.tvTime.setText(musicList.get(i).getTime());

        // The thumbnail repeats every ten rows, because positions are non-negative and i % 10
        // always falls in 0 to 9. For example, position 23 gives 3, which selects thumb14, so
        // exactly one branch always applies.
        int pic = i % 10;
        if (pic == 0) {
            holder.ivPic.setImageResource(R.mipmap.thumb11_iokjuh_bnabxnsma);
        } else if (pic == 1) {
            holder.ivPic.setImageResource(R.mipmap.thumb12_ijkokmnh_qazsgywtikk);
        } else if (pic == 2) {
            holder.ivPic.setImageResource(R.mipmap.thumb13_ijnbhug_dasbhbasc);
        } else if (pic == 3) {
            holder.ivPic.setImageResource(R.mipmap.thumb14_ijokmnbhg_sbhscbhsbc);
        } else if (pic == 4) {
            holder.ivPic.setImageResource(R.mipmap.thumb15_ijuhbnkl_xsbajasjb);
        } else if (pic == 5) {
            holder.ivPic.setImageResource(R.mipmap.thumb16_uhijnbhgv_wsxcde);
        } else if (pic == 6) {
            holder.ivPic.setImageResource(R.mipmap.thumb17_ijuhbnmk_gyuij);
        } else if (pic == 7) {
            holder.ivPic.setImageResource(R.mipmap.thumb18_uhjikol_lian);
        } else if (pic == 8) {
            holder.ivPic.setImageResource(R.mipmap.thumb19_ijuhnbvgt_lianlian);
        } else if (pic == 9) {
            holder.ivPic.setImageResource(R.mipmap.thumb20_oklpuyt_lianlian);
        }

        return view;
    }

    /**
     * The holder keeps the five child views found when the row was inflated.
     */
    class ViewHolder {
        private TextView tvSongname, tvArtist, tvTime;
        private ImageView ivDownload, ivPic;
    }
}
