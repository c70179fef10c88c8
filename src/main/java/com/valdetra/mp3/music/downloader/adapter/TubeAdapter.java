/*
 * Feeds a ListView from an in-memory list of Songs. Each row is inflated from its own layout and
 * shows the song name, artist and time, plus one of ten bundled thumbnails chosen by position.
 * Callers reset the adapter with clear, add fetched batches with addPage, and use getPageNo as the
 * number of batches added since the reset. Every change calls notifyDataSetChanged so the view
 * refreshes.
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

public class TubeAdapter extends BaseAdapter {
    private Context context;
    private List<Songs> musicList = new ArrayList<>();
    /**
     * The counter starts at 0 and tracks the number of addPage calls since construction or the
     * last clear. For example, three addPage calls give 3.
     */
    private int pageNo = 0;

    public TubeAdapter(Context context) {
        this.context = context;
    }

    public void clear() {
        pageNo = 0;
        musicList.clear();
        notifyDataSetChanged();
    }

    public void addPage(List<Songs> songs) {
        // Each batch is appended after the existing rows. Nothing removes repeated songs, so a
        // batch added twice shows twice.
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
        // The position doubles as the row id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // The layout is inflated only when ListView offers no view to recycle. Otherwise the
        // ViewHolder saved as the tag supplies the cached children.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_music_tube_ygtvbcfrd_edcfrtyujhbn, viewGroup, false);
            holder = new ViewHolder();
            holder.tvSongname = view.findViewById(R.id.tv_songname_music_uhkolkj_lianlian);
            holder.tvArtist = view.findViewById(R.id.tv_artist_music_ijoklpp_lianlian);
            // The download icon is looked up and stored, but this method assigns nothing to it.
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

        // Because positions are never negative, i % 10 ranges from 0 to 9, so exactly one branch
        // sets the image. For example, position 37 gives 7, which picks thumb18, and the
        // thumbnails repeat every ten rows.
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
     * The holder caches the five child views found at inflation so rebinding skips findViewById.
     */
    class ViewHolder {
        private TextView tvSongname, tvArtist, tvTime;
        private ImageView ivDownload, ivPic;
    }
}
