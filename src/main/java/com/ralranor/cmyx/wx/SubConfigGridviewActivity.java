/*
 * Shows, in an editable GridView, the tip/value pairs for the type key and id passed in the
 * launching intent. The pairs come from ConfigGridviewActivity.getItems() and are sorted with
 * Chinese-locale collation. A TextWatcher on each row stores edits back into that row's adapter
 * map. The modify button posts a message to a main-thread handler. The handler sends each
 * non-empty row to a Lua global as "type:id:tail:value" and updates the static itemMap, then asks
 * Lua once to apply the config. Static fields hold the current instance, handler, item map and
 * selection, which the handler and listeners read.
 */
package com.ralranor.cmyx.wx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.ralranor.cmyx.wx.ConfigGridviewActivity.SubIndex;
import com.ralranor.fcyx.mm.R;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class SubConfigGridviewActivity extends Activity
{
	private static final String TAG = "SubConfigGridviewActivity";
	/**
	 * Set in onCreate; the back button and the modify toast go through this reference rather than
	 * the enclosing instance.
	 */
	private static SubConfigGridviewActivity S_INSTANCE = null;
	/**
	 * Recreated in each onCreate on the main thread, so handleMessage runs there.
	 */
	private static Handler handler = null;
	private static final int MSG_MODIFYBTN_ONCLICKED	= 0x01;
	
	private GridView gridview = null; 
	private static String idSelected;
	private MySimpleAdapter saPropertyItems = null;
	/**
	 * Replaced in onCreate by the map from ConfigGridviewActivity.getItems(); the modify handler
	 * writes edited values into that map.
	 */
	private static Map<ConfigGridviewActivity.SubIndex, String> itemMap = new HashMap<ConfigGridviewActivity.SubIndex, String>();
	/**
	 * Compared case-insensitively with each SubIndex head when choosing rows.
	 */
	private static String typekeySelected = "";
	
	@Override
	@SuppressWarnings("unchecked")
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.property_gridview);
		
		S_INSTANCE = this;
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
					case MSG_MODIFYBTN_ONCLICKED:
						modifyBtnOnClickedHandler();
						break;
				}
			}
		};
		
		gridview = (GridView)findViewById(R.id.propertygridview);
		Intent intent = getIntent();
		typekeySelected = intent.getStringExtra("typekey");
		// Parsed with Integer.valueOf at every comparison, so the extra must be a decimal integer
		// string.
		idSelected = intent.getStringExtra("id");
		
        //生成动态数组，并且转入数据
		itemMap = ConfigGridviewActivity.getItems();
        ArrayList<HashMap<String, Object>> lstPropertyItem = new ArrayList<HashMap<String, Object>>();
        ArrayList<String> tempList = new ArrayList<String>();
        Iterator<Entry<SubIndex, String>> iter = itemMap.entrySet().iterator();	    
        while (iter.hasNext()) 
        {	    	
	    	  Entry<SubIndex, String> entry = iter.next();
	    	  SubIndex index = entry.getKey();
	    	  String tips = index.getTips();
	    	  String head = index.getHead();
	    	  String value = entry.getValue();
	    	  
	    	  // Only entries whose head matches the type key and whose pos equals the id become
	    	  // rows.
	    	  if (head.equalsIgnoreCase(typekeySelected))
	    	  {
	    		  if (index.getPos() == Integer.valueOf(idSelected))
		    	  {	    			  
		    		  // Joining tips and value into one string keeps each pair together through
		    		  // the sort, and the sort orders by tips first.
		    		  tempList.add(tips + ":" + value);
		    	  }
	    	  }
        }
        
        // A Collator for Locale.CHINA orders Chinese tips by locale collation rather than by raw
        // char values.
        Comparator<Object> com1 = Collator.getInstance(Locale.CHINA);
        String[] array = tempList.toArray(new String[tempList.size()]);
        Arrays.sort(array, com1);
        for (int i = 0; i < array.length; i++)
        {
  	      HashMap<String, Object> map = new HashMap<String, Object>();
  	      // The limit of 2 splits only at the first colon, so a value that contains colons stays
  	      // whole: "speed:1:2" gives "speed" and "1:2".
  	      String[] x = array[i].split(":", 2);
	      map.put("ItemText", x[0]);
	      map.put("ItemEditText", x[1]);
	      lstPropertyItem.add(map);
        }

        //生成适配器
        saPropertyItems = new MySimpleAdapter(this,
              lstPropertyItem,
              R.layout.property_item,
              new String[] {"ItemText", "ItemEditText"}, 
              new int[] {R.id.SubItemText, R.id.SubItemEditText});
        
        //添加并且显示
        gridview.setAdapter(saPropertyItems);
        
        Button modifyBtn = (Button)findViewById(R.id.modifybtn);
        modifyBtn.setOnClickListener(new OnClickListener()
        {
			@Override
			public void onClick(View arg0) 
			{
				Message msg = new Message();
				msg.what = MSG_MODIFYBTN_ONCLICKED;
				handler.sendMessage(msg);
			}
        	
        });
        
        Button backBtn = (Button)findViewById(R.id.backbtn);
        backBtn.setOnClickListener(new OnClickListener()
        {
			@Override
			public void onClick(View arg0) 
			{
				S_INSTANCE.finish();
			}
        });
	}
	
	/**
	 * Tags every row view with its current position so the single watcher added to a freshly
	 * inflated row always writes into the map of the row it now shows.
	 */
	public class MySimpleAdapter extends SimpleAdapter
	{
	    private View mView;
	    public MySimpleAdapter(Context context, ArrayList<HashMap<String, Object>> data,int resource,String[] from, int[] to)
	    {
	        super(context,data,resource,from,to);
	    }
	    
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent)
	    {
	        if (convertView != null)
	        {
	            // Retagging a recycled view before super.getView matters because binding calls
	            // setText, which fires afterTextChanged; the write then lands in the new
	            // position's map (its own value) instead of overwriting the previous row.
	            convertView.setTag(new Integer(position));
	        }
	        View view = super.getView(position, convertView, parent);
	        view.setTag(new Integer(position));
	        // The watcher is added only once per view, after the first binding, so the initial
	        // setText is not reported.
	        if (convertView == null)
	        {
	            // 输入随时存回该行的数据，滚出屏幕或被复用的行的修改不会丢失
	            final View row = view;
	            ((EditText)view.findViewById(R.id.SubItemEditText)).addTextChangedListener(new TextWatcher()
	            {
	                @Override
	                @SuppressWarnings("unchecked")
	                public void afterTextChanged(Editable s)
	                {
	                    ((Map<String, Object>)getItem((Integer)row.getTag())).put("ItemEditText", s.toString());
	                }

	                @Override
	                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	                @Override
	                public void onTextChanged(CharSequence s, int start, int before, int count) {}
	            });
	        }
	        return view;
	    }
	}
	
	/**
	 * Scans itemMap and returns the tail of the first entry whose tips, head and pos match the
	 * current selection, or null when none does.
	 */
	private String getValueKey(String tips)
	{
		  Iterator<Entry<SubIndex, String>> iter = itemMap.entrySet().iterator();
		  while (iter.hasNext()) 
		  {
		      Entry<SubIndex, String> entry = iter.next();
		      SubIndex index = entry.getKey();
		      
		      String tipsTemp = index.getTips();
		      // 不同类型的项可能同名，只在当前类型和编号下找
		      if (tipsTemp.equals(tips) && index.getHead().equalsIgnoreCase(typekeySelected) && index.getPos() == Integer.valueOf(idSelected))
		      {
		    	  return index.getTail();
		      }
		  }
		  return null;
	}
	
	@SuppressWarnings("unchecked")
	private void modifyBtnOnClickedHandler()
	{
		Log.e(TAG, "modifyBtnOnClickedHandler");
		Toast.makeText(S_INSTANCE, "正在进行修改操作...", Toast.LENGTH_SHORT).show();
		// Reads the edited text from the adapter's row maps, not from the views, so rows scrolled
		// off screen are still included.
		for (int i = 0; i < saPropertyItems.getCount(); i++)
		{			
		   Map<String, Object> row = (Map<String, Object>)saPropertyItems.getItem(i);
		   String tips = String.valueOf(row.get("ItemText"));
		   String valuekey = getValueKey(tips);
		   String value = String.valueOf(row.get("ItemEditText"));
		   // Rows cleared to an empty string are skipped, so the old value stays both in Lua and
		   // in itemMap.
		   if (value != null && value.length() > 0)
		   {
			   ToLua_setDBConfig(typekeySelected, idSelected, valuekey, value);
			   SubIndex index = new SubIndex(typekeySelected, Integer.valueOf(idSelected), valuekey, tips);
			   // The removal finds the old entry only through SubIndex equals and hashCode; the
			   // put then stores the new value under the rebuilt key.
			   itemMap.remove(index);
			   itemMap.put(index, value);
		   }
		}
		// Called once after all rows are sent, so Lua applies the whole batch together.
		ToLua_useDBConfig();
	}
	
	public void ToLua_setDBConfig(String type, String id, String valueName, String v)
	{
		// Builds a colon-joined message, e.g. type "hero", id "3", tail "speed", value "10" gives
		// "hero:3:speed:10".
		final String temp = type + ":" + id + ":" + valueName + ":" + v;
		// The handler already runs on the UI thread, so runOnUiThread executes this at once, in
		// row order.
		runOnUiThread(new Runnable(){
		
			@Override
			public void run()
			{
				Log.e(TAG, temp);
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("FromJava_setjConfig", temp);
			}
      
		});
	}
	
	public void ToLua_useDBConfig()
	{
		runOnUiThread(new Runnable(){
		
			@Override
			public void run()
			{
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("FromJava_usejConfig", "");
			}
      
		});
	}
}
