package com.ralranor.cmyx.wx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ralranor.cmyx.wx.ConfigGridviewActivity.SubIndex;
import com.ralranor.fcyx.mm.R;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ConfigEditorTest extends AppTestBase {
	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	@Test
	public void editorSendsFilledFieldsToLua() throws Exception {
		start();
		Files.write(Paths.get(runrunbear3.getConfigFilePath()),
				"role:1:hp:血量:100\nrole:1:atk:攻击:20\nrole:2:hp:血量:80\n".getBytes("UTF-8"));
		runrunbear3.openConfigAct();
		idle();
		ConfigGridviewActivity grid = open(ConfigGridviewActivity.class, shadowOf(app).getNextStartedActivity());
		GridView cells = (GridView) grid.findViewById(R.id.configgridview);
		assertEquals(2, cells.getChildCount());
		assertEquals("role:2", ((TextView) cells.getChildAt(1)).getText().toString());
		cells.performItemClick(cells.getChildAt(0), 0, 0);

		Intent sub = shadowOf(grid).getNextStartedActivity();
		assertEquals("role", sub.getStringExtra("typekey"));
		assertEquals("1", sub.getStringExtra("id"));
		SubConfigGridviewActivity editor = open(SubConfigGridviewActivity.class, sub);
		GridView rows = (GridView) editor.findViewById(R.id.propertygridview);
		assertEquals(2, rows.getChildCount());
		assertEquals("攻击", ((TextView) rows.getChildAt(0).findViewById(R.id.SubItemText)).getText().toString());
		assertEquals("100", ((EditText) rows.getChildAt(1).findViewById(R.id.SubItemEditText)).getText().toString());
		((EditText) rows.getChildAt(0).findViewById(R.id.SubItemEditText)).setText("25");
		((EditText) rows.getChildAt(1).findViewById(R.id.SubItemEditText)).setText("");
		editor.findViewById(R.id.modifybtn).performClick();
		idle();
		assertEquals(Arrays.asList("role:1:atk:25"), lua("FromJava_setjConfig"));
		assertEquals(1, lua("FromJava_usejConfig").size());
		Map<SubIndex, String> items = grid.getItems();
		assertEquals(3, items.size());
		assertEquals("25", items.get(new SubIndex("role", 1, "atk", "")));

		editor.findViewById(R.id.backbtn).performClick();
		assertTrue(editor.isFinishing());
	}

	@Test
	public void editorKeepsEmptyColonAndScrolledAwayValues() throws Exception {
		start();
		StringBuilder config = new StringBuilder("role:1:name:名字:\nrole:1:pos:坐标:1:2\nrole:1:hp:血量:100\nnpc:1:life:血量:5\n");
		for (int i = 10; i < 50; i++) {
			config.append("role:1:k" + i + ":项" + i + ":" + i + "\n");
		}
		Files.write(Paths.get(runrunbear3.getConfigFilePath()), config.toString().getBytes("UTF-8"));
		Robolectric.buildActivity(ConfigGridviewActivity.class).setup();
		Intent sub = new Intent(app, SubConfigGridviewActivity.class).putExtra("typekey", "role").putExtra("id", "1");
		SubConfigGridviewActivity editor = open(SubConfigGridviewActivity.class, sub);
		GridView rows = (GridView) editor.findViewById(R.id.propertygridview);
		assertEquals("名字", ((TextView) rows.getChildAt(0).findViewById(R.id.SubItemText)).getText().toString());
		((EditText) rows.getChildAt(0).findViewById(R.id.SubItemEditText)).setText("熊");
		rows.setSelection(42);
		idle();
		assertTrue(rows.getFirstVisiblePosition() > 0);
		editor.findViewById(R.id.modifybtn).performClick();
		idle();
		List<String> sent = lua("FromJava_setjConfig");
		assertEquals(43, sent.size());
		assertTrue(sent.containsAll(Arrays.asList("role:1:name:熊", "role:1:pos:1:2", "role:1:hp:100", "role:1:k10:10")));
	}
}
