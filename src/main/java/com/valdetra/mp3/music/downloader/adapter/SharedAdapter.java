/*
 * Backs a list widget with songs that build up page by page. addPage appends a fetched batch and
 * raises the page counter that callers read through getPageNo, and clear empties the list and sets
 * the counter back to 1. Each row is inflated from its own layout, and a holder stored on the
 * view's tag lets recycled rows skip child lookups. The row shows the song name, artist and time,
 * and a thumbnail chosen from ten images by the row position modulo ten.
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

public class SharedAdapter extends BaseAdapter {
    private List<Songs> musicList = new ArrayList<>();
    private Context context;

    /**
     * The next page to request: it is 1 after construction or clear, and goes up by one with each
     * addPage call.
     */
    private int pageNo = 1;

    public SharedAdapter(Context context) {
        this.context = context;
    }

    public void clear() {
        // The counter goes back to 1 together with the list, so paging restarts from the first
        // page.
        pageNo = 1;
        musicList.clear();
        notifyDataSetChanged();
    }

    public void addPage(List<Songs> songs) {
        // The batch is added after the rows already there; even an empty batch counts as a page.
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
        // Ids are simply positions and change meaning whenever the list is cleared.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflation and findViewById run only for a new row; a recycled row gets its cached holder
        // back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_music_shared_music_uhjybvgfc_ujwsxcdert, parent, false);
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
        // A new listener is set on every bind, so a recycled row never keeps one from an earlier
        // position.
        holder.ivDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        holder.tvTime.setText(musicList.get(position).getTime());
        // Position modulo ten picks the thumbnail; for example, row 15 gives 5 and the sixth
        // image. Every non-negative position hits one branch, so a reused row's old image is
        // always overwritten.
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
