package com.ralranor.cmyx.wx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.ralranor.fcyx.mm.R;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

/**
 * 配置编辑：每个 head:pos 一格，点击进入 SubConfigGridviewActivity 修改其属性
 * 配置文件每行一项：head:pos:tail:tips:value
 */
public class ConfigGridviewActivity extends Activity
{
	private static final String TAG = "ConfigGridviewActivity";
	// 两个界面共用的配置项
	private static Map<SubIndex, String> items = new HashMap<SubIndex, String>();

	public static class SubIndex
	{
		private String head;
		private int pos;
		private String tail;
		private String tips;

		public SubIndex(String head, int pos, String tail, String tips)
		{
			this.head = head;
			this.pos = pos;
			this.tail = tail;
			this.tips = tips;
		}

		public String getHead() { return head; }
		public int getPos() { return pos; }
		public String getTail() { return tail; }
		public String getTips() { return tips; }

		@Override
		public boolean equals(Object o)
		{
			if (!(o instanceof SubIndex))
				return false;
			SubIndex other = (SubIndex)o;
			return head.equals(other.head) && pos == other.pos && tail.equals(other.tail);
		}

		@Override
		public int hashCode()
		{
			return (head + ":" + pos + ":" + tail).hashCode();
		}
	}

	public static Map<SubIndex, String> getItems()
	{
		return items;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.config_gridview);

		loadItems(runrunbear3.getConfigFilePath());
		TreeSet<String> heads = new TreeSet<String>();
		for (SubIndex index : items.keySet())
		{
			heads.add(index.getHead() + ":" + index.getPos());
		}
		final ArrayList<String> cells = new ArrayList<String>(heads);

		GridView gridview = (GridView)findViewById(R.id.configgridview);
		gridview.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, cells));
		gridview.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				String[] cell = cells.get(position).split(":");
				Intent intent = new Intent(ConfigGridviewActivity.this, SubConfigGridviewActivity.class);
				intent.putExtra("typekey", cell[0]);
				intent.putExtra("id", cell[1]);
				startActivity(intent);
			}
		});
	}

	private static void loadItems(String filePath)
	{
		items.clear();
		try
		{
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(filePath), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null)
			{
				String[] x = line.split(":", 5);
				if (x.length == 5)
				{
					items.put(new SubIndex(x[0], Integer.parseInt(x[1].trim()), x[2], x[3]), x[4]);
				}
			}
			reader.close();
		}
		catch (Exception e)
		{
			Log.e(TAG, "loadItems " + filePath + ": " + e);
		}
	}
}
