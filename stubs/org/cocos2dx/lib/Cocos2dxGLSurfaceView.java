// 替身：cocos2d-x 引擎的 Cocos2dxGLSurfaceView，一个不绘制的 GLSurfaceView。
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	public Cocos2dxGLSurfaceView(Context context) {
		// No renderer or touch handling is set, unlike the engine's view, so nothing draws.
		super(context);
	}
}
