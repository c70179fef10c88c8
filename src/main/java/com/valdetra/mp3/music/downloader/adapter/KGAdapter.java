/*
 * Holds a growing list of songs for a list widget and turns each one into a row view. Callers
 * append each fetched batch with addPage, which also moves a page counter forward; getPageNo reads
 * that counter back, and clear resets both the rows and the counter. getView reuses recycled rows
 * through a holder kept on the view's tag. It fills in name, artist and time, and picks one of ten
 * bundled thumbnails from the row position.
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

public class KGAdapter extends BaseAdapter {
    private List<Songs> musicList = new ArrayList<>();
    private Context context;

    /**
     * The next page number to ask for: it starts at 1 and goes up by one per addPage, so after two
     * batches it reads 3.
     */
    private int pageNo = 1;

    public KGAdapter(Context context) {
        this.context = context;
    }

    public void clear() {
        // Resetting the counter together with the list keeps them in step, so the next request
        // starts again at page 1.
        pageNo = 1;
        musicList.clear();
        notifyDataSetChanged();
    }

    public void addPage(List<Songs> songs) {
        // New songs go after earlier pages; an empty batch still moves the counter forward.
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
        // The position is used as the id, so ids only hold until the list is cleared or refilled.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // With no recycled view, the row is inflated once and its children are stored in a holder
        // on the tag, so later rebinds skip the lookups.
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
        // The thumbnail repeats every ten rows: position 23 gives 23 % 10 = 3, which is the fourth
        // image, so a recycled row always has its picture replaced.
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
