/*
 * Backs a ListView of schedule rows. initData swaps in the list of maps from a ResultEntity and
 * triggers a redraw, and getView binds each map's programName, start, end and programId into a
 * recycled row. The static select position, set through SelectList, decides which row gets the
 * highlight line, the speaker icon and teal text. Because it is static, one value is shared by
 * every adapter instance.
 */
package com.privilin.countryradio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privilin.countryradio.R;
import com.privilin.countryradio.entity.ReadioEntity;
import com.privilin.countryradio.entity.ResultEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DemandRadioAdapter extends BaseAdapter {
	private List<Map> list;
	private Context context;
	private PlayClickListener playlistener;
	private PauseClickListener pauselistener;
	/**
	 * -1 matches no row, since positions start at 0, so nothing is highlighted until SelectList is
	 * called.
	 */
	public static int select= -1;

	public DemandRadioAdapter(Context context) {
		super();
		this.context = context;
		list = new ArrayList<Map>();
		
	}

	/**
	 * A null entity leaves the current list and the display untouched.
	 */
	public void initData(ResultEntity mediaVideo) {
		if (mediaVideo != null) {
			this.list = mediaVideo.getList();
			notifyDataSetChanged();
		}
	}
	/**
	 * Clears the list held by the given entity rather than the adapter's own field; a null entity
	 * is ignored.
	 */
	public void cleanData(ResultEntity<ReadioEntity> mediaVideo) {
		if (mediaVideo != null) {
			mediaVideo.getList().clear();
			
			
		}
	}
	
	public static void SelectList(int position){
		select = position;
	}
	public void getPosition(int select, int position){
		
		
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		ViewHolder vh;
		// Rows are inflated only when ListView offers no view to reuse; the ViewHolder kept in the
		// tag saves repeated findViewById calls.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item, parent, false);
			vh = new ViewHolder();
			vh.tv_title = (TextView) convertView
					.findViewById(R.id.textView1);
			vh.tv_duration = (TextView) convertView
					.findViewById(R.id.textView2);
			vh.im_speaker = (ImageView) convertView
					.findViewById(R.id.imageView1);
			vh.rlay_line = (LinearLayout) convertView
				.findViewById(R.id.layout_line);
		    vh.rlay_bg = (LinearLayout) convertView
					.findViewById(R.id.layout_bg);
			
		
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		
		vh.tv_title.setText(list.get(position).get("programName").toString());
		String start ="00:00";
		String end = "00:00";
		// Keeps the HH:mm part, so "08:30:00" shows as "08:30". If a value is missing or shorter
		// than five characters, the exception is swallowed and any side not yet set keeps "00:00".
		try {
			start = list.get(position).get("start").toString().substring(0, 5);
			end = list.get(position).get("end").toString().substring(0, 5);
		} catch (Exception e) {
		}
		vh.tv_duration.setText(start+"-"+end);
		vh.rlay_line.setVisibility(View.GONE);
		// Odd positions get a tinted background so rows alternate. Both branches set a color
		// because a recycled view keeps its previous one.
		if(position%2!=0){
			vh.rlay_bg.setBackgroundColor(Color.parseColor("#EEEEE0"));
		}else{
			vh.rlay_bg.setBackgroundColor(Color.parseColor("#FFFFFF"));
		}
		
	
		if(select == position){
			
			vh.rlay_line.setVisibility(View.VISIBLE);
			vh.im_speaker.setVisibility(View.VISIBLE);
			vh.tv_duration.setTextColor(Color.parseColor("#22DDDD"));
			vh.tv_title.setTextColor(Color.parseColor("#22DDDD"));
			
				
		}else{
			
			
			// Every visual property is reset here because a recycled view may still carry the
			// highlight. A programId of "0" gives black text, and any other id gives teal.
			vh.im_speaker.setVisibility(View.INVISIBLE);
			if(!list.get(position).get("programId").equals("0")){
				vh.tv_duration.setTextColor(Color.parseColor("#22DDDD"));
				vh.tv_title.setTextColor(Color.parseColor("#22DDDD"));
			}else{
				vh.tv_duration.setTextColor(Color.parseColor("#000000"));
				vh.tv_title.setTextColor(Color.parseColor("#000000"));
			}
			vh.rlay_line.setVisibility(View.GONE);
			
		}
			
		
		
		return convertView;
		
	}

	public class ViewHolder {
		TextView tv_title;
		TextView tv_duration;
		ImageView im_speaker;
		LinearLayout rlay_line;
		LinearLayout rlay_bg;

	}
	
	public interface PositionClickListener {
		public void getPosition(int position);
	}
	public interface PlayClickListener {
		public void play();
	}
	public interface PauseClickListener {
		public void pause();
	}
}
