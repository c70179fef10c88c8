/*
 * Supplies song rows to a list widget and keeps them in a list that grows as pages arrive. addPage
 * adds a batch and advances a page counter, which callers read with getPageNo to decide which page
 * to fetch next. clear drops every row and puts the counter back at 1. getView recycles row views
 * using a holder kept in the tag, sets name, artist and time, and assigns one of ten thumbnails in
 * turn by position.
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

public class VKAdapter extends BaseAdapter {
    private List<Songs> musicList = new ArrayList<>();
    private Context context;

    /**
     * Starts at 1 and goes up once per addPage; after three batches it is 4.
     */
    private int pageNo = 1;

    public VKAdapter(Context context) {
        this.context = context;
    }

    public void clear() {
        // Resetting this along with the list stops a fresh search from carrying on at the old page
        // number.
        pageNo = 1;
        musicList.clear();
        notifyDataSetChanged();
    }

    public void addPage(List<Songs> songs) {
        // The new songs go at the end of the list; an empty batch still advances the counter.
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
    public Songs getItem(int position) {
        return musicList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it does not follow a song across a clear and reload.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated and its child views cached once; reused rows take the holder back
        // from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_music_songs_yghtvfc_uhybazwer, parent, false);
            holder = new ViewHolder();
            holder.tvSongname = convertView.findViewById(R.id.tv_songname_music_uhkolkj_lianlian);
            holder.tvArtist = convertView.findViewById(R.id.tv_artist_music_ijoklpp_lianlian);
            holder.ivDownload = convertView.findViewById(R.id.iv_download_music_ijuhbnv_lianlian);
            holder.tvTime = convertView.findViewById(R.id.tv_time_music_okijmnbh_lianlian_lianlian);
            holder.ivPic = convertView.findViewById(R.id.iv_pic_music_ijkolmngt_lianlian);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvSongname.setText(musicList.get(position).getSongname());
        holder.tvArtist.setText(musicList.get(position).getArtistname());
        holder.tvTime.setText(musicList.get(position).getTime());
        // The thumbnail repeats every ten rows: position 42 gives 42 % 10 = 2 and the third image,
        // and each position sets one, so a reused row never shows a stale picture.
        if (position % 10 == 0) {
            holder.ivPic.setImageResource(R.mipmap.thumb11_iokjuh_bnabxnsma);
        } else if (position % 10 == 1) {
            holder.ivPic.setImageResource(R.mipmap.thumb12_ijkokmnh_qazsgywtikk);
        } else if (position % 10 == 2) {
            holder.ivPic.setImageResource(R.mipmap.thumb13_ijnbhug_dasbhbasc);
        } else if (position % 10 == 3) {
            holder.ivPic.setImageResource(R.mipmap.thumb14_ijokmnbhg_sbhscbhsbc);
        } else if (position % 10 == 4) {
            holder.ivPic.setImageResource(R.mipmap.thumb15_ijuhbnkl_xsbajasjb);
        } else if (position % 10 == 5) {
            holder.ivPic.setImageResource(R.mipmap.thumb16_uhijnbhgv_wsxcde);
        } else if (position % 10 == 6) {
            holder.ivPic.setImageResource(R.mipmap.thumb17_ijuhbnmk_gyuij);
        } else if (position % 10 == 7) {
            holder.ivPic.setImageResource(R.mipmap.thumb18_uhjikol_lian);
        } else if (position % 10 == 8) {
            holder.ivPic.setImageResource(R.mipmap.thumb19_ijuhnbvgt_lianlian);
        } else if (position % 10 == 9) {
            holder.ivPic.setImageResource(R.mipmap.thumb20_oklpuyt_lianlian);
        }
        return convertView;
    }

    class ViewHolder {
        private TextView tvTime;
        private ImageView ivDownload;
        private TextView tvSongname;
        private TextView tvArtist;
        private ImageView ivPic;
    }
}
