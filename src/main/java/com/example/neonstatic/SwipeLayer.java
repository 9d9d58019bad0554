/*
 * Holds the swipe settings: the layers taking part, the swipe direction and the screen position as
 * a percentage. SwipeDirection maps int codes both ways through value() and valueOf(int), and the
 * three fields are plain get/set pairs with no defaults.
 */
package com.example.neonstatic;

// 卷帘图层与当前屏幕方向
public class SwipeLayer {
	public static enum SwipeDirection {
		None(0), // 无
		LeftToRight(1), // 左→右
		RightToLeft(2), // 右→左
		TopToBottom(3), // 上→下
		BottomToTop(4); // 下→上

		private int _val;

		SwipeDirection(int val) {
			_val = val;
		}

		public int value() {
			return _val;
		}

		/**
		 * Unlisted codes return LeftToRight, not None; only code 0 gives None, so an unknown code
		 * still yields a real direction.
		 */
		public static SwipeDirection valueOf(int val) {
			SwipeDirection direction = LeftToRight;
			switch (val) {
			case 0:
				direction = None;
				break;
			case 1:
				direction = LeftToRight;
				break;
			case 2:
				direction = RightToLeft;
				break;
			case 3:
				direction = TopToBottom;
				break;
			case 4:
				direction = BottomToTop;
				break;
			}
			return direction;
		}
	}

	private String[] _layer; // 卷帘图层
	private SwipeDirection _direction; // 方向
	private int _screenPos; // 位置 百分比

	public String[] getLayer() {
		return _layer;
	}

	public void setLayer(String[] _layer) {
		this._layer = _layer;
	}

	public SwipeDirection getDirection() {
		return _direction;
	}

	public void setDirection(SwipeDirection _direction) {
		this._direction = _direction;
	}

	public int getScreenPos() {
		return _screenPos;
	}

	public void setScreenPos(int _screenPos) {
		this._screenPos = _screenPos;
	}
}
