/*
 * Groups the int-coded enums and small value holders used by the map layer code: geometry types,
 * point and line styles, render modes, spatial relations, layer status and note options. Each enum
 * keeps its numeric code in _val. value() returns that code, and a static valueOf(int) maps a code
 * back through a switch, returning a preset default for any code the switch does not list. The
 * holder classes only store fields, some behind getters and setters. The exceptions are
 * UniqueValueColor, which keeps its color as a hex string, and LayerNote, whose font color and
 * size accessors go through its Font object.
 */
package com.example.neonstatic;

public class StructDef {

	// 文件格式类型
	public static enum XB_TYPE {
		/**
		 * Codes are not consecutive: 4, 5 and 10 are the survey types and 6, 7 the OBJ types. So
		 * ordinal() matches value() only for the first four constants; use value() whenever the
		 * stored code is needed.
		 */
		XB_NULL(0), // 为0
		XB_POLYGON(1), // 1
		XB_POLYLINE(2), // 2
		XB_POINT(3), // 3
		OBJ_POLYLINE(6),
		OBJ_POINT(7),

		SURVEY_POINT(4), // 采集点
		SURVEY_POLYGON(5), // 采集面
		SURVEY_POLYLINE(10), // 采集线

		XB_UNKNOWN(101); // 未知类型

		/**
		 * Set once in the constructor and never changed afterwards; value() returns it unchanged.
		 */
		private int _val;

		XB_TYPE(int val) {
			_val = val;
		}

		public int value() {
			return _val;
		}

		/**
		 * Overloads the compiler-generated valueOf(String). Codes outside the switch, such as 8 or
		 * 100, fall through and return XB_NULL rather than XB_UNKNOWN, which only code 101 yields.
		 */
		public static XB_TYPE valueOf(int val) {
			XB_TYPE val2 = XB_NULL;
			switch (val) {
			case 0:
				val2 = XB_NULL;
				break;
			case 1:
				val2 = XB_POLYGON;
				break;
			case 2:
				val2 = XB_POLYLINE;
				break;
			case 3:
				val2 = XB_POINT;
				break;
			case 4:
				val2 = SURVEY_POINT;
				break;
			case 5:
				val2 = SURVEY_POLYGON;
				break;
			case 6:
				val2 = OBJ_POLYLINE;
				break;
			case 7:
				val2 = OBJ_POINT;
				break;
			case 10:
				val2 = SURVEY_POLYLINE;
				break;
			case 101:
				val2 = XB_UNKNOWN;
				break;
			}
			return val2;
		}

	}

	// 点渲染样式
	public static enum PointSign {
		Sign_Null(0), // 默认空心圆
		Sign_FivePointedStarAddCircle(1), // 五角星里面加空心圆
		Sign_SquareAddCross(2), // 正方形里面加十字
		Sign_SexangleAddCircle(3), // 六边形里面加空心圆
		;

		private int _val;

		PointSign(int val) {
			_val = val;
		}

		public int value() {
			return _val;
		}

		public static PointSign valueOf(int val) {
			// Any code other than 0 to 3 returns Sign_Null, exactly as code 0 does.
			PointSign sign = Sign_Null;
			switch (val) {
			case 0:
				sign = Sign_Null;
				break;
			case 1:
				sign = Sign_FivePointedStarAddCircle;
				break;
			case 2:
				sign = Sign_SquareAddCross;
				break;
			case 3:
				sign = Sign_SexangleAddCircle;
				break;
			}
			return sign;
		}
	}

	// 渲染取值模式
	public static enum RenderType {
		NON_RENDER(0), // 不进行符号化渲染
		SIMPLE_RENDER(1), // 简单符号化渲染
		UNIQUE_RENDER(2), // 唯一值符号化渲染
		UNIQUE_RENDER_FINISHED(3), // 唯一值符号化渲染完成
		RASTER_UNIQUE_RENDER(4); //栅格唯一值符号化渲染

		private int _val;

		RenderType(int val) {
			_val = val;
		}

		/**
		 * Unlisted codes, for example -1 or 5, give NON_RENDER.
		 */
		public static RenderType valueOf(int val) {
			RenderType type = NON_RENDER;
			switch (val) {
			case 0:
				type = NON_RENDER;
				break;
			case 1:
				type = SIMPLE_RENDER;
				break;
			case 2:
				type = UNIQUE_RENDER;
				break;
			case 3:
				type = UNIQUE_RENDER_FINISHED;
				break;
			case 4:
				type = RASTER_UNIQUE_RENDER;
				break;
			}
			return type;
		}

		public int value() {
			return _val;
		}
	}

	// 额外渲染取值模式
	public static enum NorenderValueMode {
		Invisible(0), // 未渲染值不可见
		NonFilled(1), // 未渲染值空心填充渲染
		SimpleFilled(2); // 未渲染值实心填充色采用简单渲染样式

		private int _val;

		NorenderValueMode(int val) {
			_val = val;
		}

		public int value() {
			return _val;
		}

		/**
		 * Unlisted codes give Invisible, the same as code 0.
		 */
		public static NorenderValueMode valueOf(int val) {
			NorenderValueMode mode = Invisible;
			switch (val) {
			case 0:
				mode = Invisible;
				break;
			case 1:
				mode = NonFilled;
				break;
			case 2:
				mode = SimpleFilled;
				break;
			}
			return mode;
		}
	}

	// 线渲染端点样式
	public static enum EndCapStyle {
		/**
		 * Codes start at 1; no constant carries code 0.
		 */
		CAP_ROUND(1), // 圆
		CAP_FLAT(2), // 平
		CAP_SQUARE(3); // 方形

		private int _val;

		EndCapStyle(int val) {
			_val = val;
		}

		/**
		 * Unlisted codes, including 0, return CAP_ROUND.
		 */
		public static EndCapStyle valueOf(int val) {
			EndCapStyle style = CAP_ROUND;
			switch (val) {
			case 1:
				style = CAP_ROUND;
				break;
			case 2:
				style = CAP_FLAT;
				break;
			case 3:
				style = CAP_SQUARE;
				break;
			}
			return style;
		}

		public int value() {
			return _val;
		}
	}

	// 渲染位置
	public static enum RenderPlace {
		RP_Fill(0), // 填充
		Rp_Outline(1); // 边框

		private int _val;

		RenderPlace(int val) {
			_val = val;
		}

		/**
		 * Any code other than 1 gives RP_Fill.
		 */
		public static RenderPlace valueOf(int val) {
			RenderPlace type = RP_Fill;
			switch (val) {
			case 0:
				type = RP_Fill;
				break;
			case 1:
				type = Rp_Outline;
				break;
			}
			return type;
		}

		public int value() {
			return _val;
		}
	}

	// 生成多边形模式
	public static enum CreatePolygonMode {
		FREE_MODE(0), // 自由模式
		CLIP_MODE(1), // 裁剪模式
		FILL_MODE(2); // 填充模式

		private int _val;

		CreatePolygonMode(int val) {
			_val = val;
		}

		public int value() {
			return _val;
		}

		/**
		 * Unlisted codes give FREE_MODE.
		 */
		public static CreatePolygonMode valueOf(int val) {
			CreatePolygonMode style = FREE_MODE;
			switch (val) {
			case 0:
				style = FREE_MODE;
				break;
			case 1:
				style = CLIP_MODE;
				break;
			case 2:
				style = FILL_MODE;
				break;
			}
			return style;
		}
	}

	// 对象的几何关系
	public static enum RelateOp {
		/**
		 * Here ordinal() and value() coincide from 0 to 7, but valueOf(int) still maps by switch
		 * rather than by ordinal.
		 */
		Equals(0), // 两个对象相等
		Disjoint(1), // 相离，没有公共点
		Intersects(2), // 空间相交
		Touches(3), // 两个对象共享边界
		Crosses(4), // 两个对象的几何形状相交于一点
		Within(5), // X对象被Y对象包含
		Contains(6), // Y对象包含X对象
		Overlaps(7); // 两个维数相同的对象有不同的边界，并且相交的区域维数与这两个对象的维数相同

		private int _val;

		RelateOp(int val) {
			_val = val;
		}

		/**
		 * Codes outside 0 to 7 return Equals, so an unknown code reads as the equality relation.
		 */
		public static RelateOp valueOf(int val) {
			RelateOp type = Equals;
			switch (val) {
			case 0:
				type = Equals;
				break;
			case 1:
				type = Disjoint;
				break;
			case 2:
				type = Intersects;
				break;
			case 3:
				type = Touches;
				break;
			case 4:
				type = Crosses;
				break;
			case 5:
				type = Within;
				break;
			case 6:
				type = Contains;
				break;
			case 7:
				type = Overlaps;
				break;
			}
			return type;
		}

		public int value() {
			return _val;
		}
	}

	/**
	 * Pairs the center point of an extent with the share of area it takes up; both values are only
	 * set and read here, and nothing in this class computes them.
	 */
	public static class AreaPercent {
		private GEOPOINT _centerPos; // 范围中心点
		private double _areaPercent; // 所占百分比

		public GEOPOINT getCenterPos() {
			return _centerPos;
		}

		public void setCenterPos(GEOPOINT _centerPos) {
			this._centerPos = _centerPos;
		}

		public double getAreaPercent() {
			return _areaPercent;
		}

		public void setAreaPercent(double _areaPercent) {
			this._areaPercent = _areaPercent;
		}

	}

	/**
	 * Result holder for a nearest-point lookup on feature _fid: the closest vertex and the nearest
	 * point on an edge, each with its distance, filled in through the setters.
	 */
	public static class GeometryDistance {
		private long _fid;
		private GEOPOINT _vertex; // 顶点
		private double _toVertexDistance; // 距离顶点的距离
		private GEOPOINT _edge; // 边上最近点
		private double _toEdgeDistance; // 距离边的距离

		public long getFid() {
			return _fid;
		}

		public void setFid(long _fid) {
			this._fid = _fid;
		}

		public double getToEdgeDistance() {
			return _toEdgeDistance;
		}

		public void setToEdgeDistance(double _toEdgeDistance) {
			this._toEdgeDistance = _toEdgeDistance;
		}

		public double getToVertexDistance() {
			return _toVertexDistance;
		}

		public void setToVertexDistance(double _toVertexDistance) {
			this._toVertexDistance = _toVertexDistance;
		}

		public GEOPOINT getVertex() {
			return _vertex;
		}

		public void setVertex(GEOPOINT _vertex) {
			this._vertex = _vertex;
		}

		public GEOPOINT getEdge() {
			return _edge;
		}

		public void setEdge(GEOPOINT edge) {
			this._edge = edge;
		}
	}

	/**
	 * The _values array is not created here, so it stays null until assigned; each entry flags
	 * whether one value of the field is rendered.
	 */
	public static class RenderFieldInfo {
		public String _name; // 属性名称
		public RenderFieldValueInfo[] _values; // 属性值
	}

	public static class RenderFieldValueInfo {
		public String _value;
		public boolean _isRender;
	}

	// 渲染样式
	public static class RenderStyle {
		private RenderType _type;
		private RenderPlace _place;

		/**
		 * With no argument the style is unique-value rendering on the fill; the one-argument
		 * constructor takes the type and keeps the fill place.
		 */
		public RenderStyle() {
			_type = RenderType.UNIQUE_RENDER;
			_place = RenderPlace.RP_Fill;
		}

		public RenderStyle(RenderType m_type) {
			this._type = m_type;
			this._place = RenderPlace.RP_Fill;
		}

		public RenderType getType() {
			return _type;
		}

		public void setType(RenderType _type) {
			this._type = _type;
		}

		public RenderPlace getPlace() {
			return _place;
		}

		public void setPlace(RenderPlace _place) {
			this._place = _place;
		}

	}

	// 单值属性渲染模式下专用(类) 唯一值
	public static class UniqueValueColor {
		/**
		 * The color is held as a string, either hex such as "0xff0000" or the marker "NoColor";
		 * the int accessors convert to and from that string.
		 */
		private String m_uniqueValue;
		private String m_uniqueColor;

		public String getUniqueValue() {
			return m_uniqueValue;
		}

		public void setUniqueValue(String m_uniqueValue) {
			this.m_uniqueValue = m_uniqueValue;
		}

		/**
		 * A color string must be set first: a null string throws NullPointerException, and a
		 * string that is not hex throws NumberFormatException.
		 */
		public int getUniqueColor() {
			if (m_uniqueColor.equals("NoColor")) {
				return 0x00000000; // NoColor
			}
			// Parsed as a long because hex such as ffff0000 is outside int range for a signed
			// parse. intValue() then keeps the low 32 bits, so setUniqueColor(0xFFFF0000) stores
			// "0xffff0000" and this returns -65536 again.
			Long longcolor = Long.parseLong(
					m_uniqueColor.replace("0x", ""), 16);
			return longcolor.intValue();

		}

		/**
		 * Integer.toHexString drops leading zeros, so 0x00FF00 is stored as "0xff00" and 0 as
		 * "0x0". Both still parse back to the same int, and 0 reads back as 0 just like "NoColor".
		 */
		public void setUniqueColor(int m_uniqueColor) {
			this.m_uniqueColor = "0x" + Integer.toHexString(m_uniqueColor);
		}

		public String getUniqueColorStr() {
			return m_uniqueColor;
		}

		/**
		 * Stored as given. For getUniqueColor to parse it, it must be "NoColor" or hex digits with
		 * an optional 0x.
		 */
		public void setUniqueColorStr(String m_uniqueColor) {
			this.m_uniqueColor = m_uniqueColor;
		}

	}

	// 图层标识专用
	public static enum LayerIntergrity {
		LayerComplete(0), // 文件完整，可以正常加载
		F2X_DBMiss(1), // xbg文件非标准，缺失.tbl
		F2x_DBIncomplete(2); // dbc文件不全

		private int _val;

		LayerIntergrity(int val) {
			_val = val;
		}

		public int value() {
			return _val;
		}

		/**
		 * Unlisted codes return LayerComplete.
		 */
		public static LayerIntergrity valueOf(int val) {
			LayerIntergrity sign = LayerComplete;
			switch (val) {
			case 0:
				sign = LayerComplete;
				break;
			case 1:
				sign = F2X_DBMiss;
				break;
			case 2:
				sign = F2x_DBIncomplete;
				break;
			}
			return sign;
		}
	}

	// 图层加载状态
	public static enum LoadStatus {
		Unable_Load(0), // 不能加载
		Already_Load(1), // 已加载
		Allow_Load(2); // 允许加载

		private int _val;

		LoadStatus(int val) {
			_val = val;
		}

		public int value() {
			return _val;
		}

		/**
		 * Unlisted codes return Unable_Load.
		 */
		public static LoadStatus valueOf(int val) {
			LoadStatus sign = Unable_Load;
			switch (val) {
			case 0:
				sign = Unable_Load;
				break;
			case 1:
				sign = Already_Load;
				break;
			case 2:
				sign = Allow_Load;
				break;
			}
			return sign;
		}
	}

	/**
	 * Codes 0 to 3 map back through valueOf(int); any other code gives NONE.
	 */
	public static enum ListFieldNoteStyle {
		NONE(0), // 不显示
		ONLY_CODE(1), // 仅显示编码值
		ONLY_NAME(2), // 仅显示属性值
		CODE_NAME(3); // 显示属性编码值

		private int _val;

		ListFieldNoteStyle(int val) {
			_val = val;
		}

		public static ListFieldNoteStyle valueOf(int val) {
			ListFieldNoteStyle type = NONE;
			switch (val) {
			case 0:
				type = NONE;
				break;
			case 1:
				type = ONLY_CODE;
				break;
			case 2:
				type = ONLY_NAME;
				break;
			case 3:
				type = CODE_NAME;
				break;
			}
			return type;
		}

		public int value() {
			return _val;
		}
	}

	/**
	 * The constructor is package-private, so only code in this package creates one. A new note
	 * starts hidden, with -1 for both scale limits and ONLY_CODE as the list style.
	 */
	public static class LayerNote {
		String[] _fieldNames = null; // 注记字段名,存储第一字段，第二字段等
		String[] _fieldNamesDenominator = null; // 预留:预留的另外一个属性字段名
		boolean _isVisible = false; // 是否显示标记
		int _visibleLevelMin = -1; // 可显示显示比例分母最小值
		int _visibleLevelMax = -1; // 可显示显示比例分母最大值
		/**
		 * Each note gets its own Font. The font color and size accessors below read and write
		 * through this object, so after setFont they act on the supplied Font.
		 */
		Font _font = new Font(); // 绘制字体属性
		int _combineType = 0; // 字段组合类型
		// 以下是预留属性，该属性用来制作像01/02 03/04 或 (owerName)owerIdType OwerId 格式的注记
		String[] _fieldNamesNumerator = null; // 预留：保存各个注记字段的相关描述，和_fieldNames拼接成完整的注记
		char _combineSymbol = '-'; // 预留：组合注记中间符号
		ListFieldNoteStyle _listStyle = ListFieldNoteStyle.ONLY_CODE; // 预留：注记值显示类型

		LayerNote() {

		}

		public String[] getFieldNames() {
			return _fieldNames;
		}

		public void setFieldNames(String[] _fieldNames) {
			this._fieldNames = _fieldNames;
		}

		public String[] getFieldNamesDenominator() {
			return _fieldNamesDenominator;
		}

		public void setFieldNamesDenominator(String[] _fieldNamesDenominator) {
			this._fieldNamesDenominator = _fieldNamesDenominator;
		}

		public boolean getIsVisible() {
			return _isVisible;
		}

		public void setIsVisible(boolean _isVisible) {
			this._isVisible = _isVisible;
		}

		public int getVisibleLevelMin() {
			return _visibleLevelMin;
		}

		public void setVisibleLevelMin(int _visibleLevel) {
			this._visibleLevelMin = _visibleLevel;
		}

		public int getVisibleLevelMax() {
			return _visibleLevelMax;
		}

		public void setVisibleLevelMax(int _visibleLevel) {
			this._visibleLevelMax = _visibleLevel;
		}

		public Font getFont() {
			return _font;
		}

		public void setFont(Font font) {
			this._font = font;
		}

		public int getFontColor() {
			return _font.getColor();
		}

		public void setFontColor(int _fontColor) {
			_font.setColor(_fontColor);
		}

		public int getFontSize() {
			return _font.getSize();
		}

		public void setFontSize(int _fontSize) {
			_font.setSize(_fontSize);
		}

		public int getCombineType() {
			return _combineType;
		}

		public void setCombineType(int _combineType) {
			this._combineType = _combineType;
		}

		public String[] getFieldNamesNumerator() {
			return _fieldNamesNumerator;
		}

		public void setFieldNamesNumerator(String[] _fieldNamesNumerator) {
			this._fieldNamesNumerator = _fieldNamesNumerator;
		}

		public char getCombineSymbol() {
			return _combineSymbol;
		}

		public void setCombineSymbol(char _combineSymbol) {
			this._combineSymbol = _combineSymbol;
		}

		public ListFieldNoteStyle getListStyle() {
			return _listStyle;
		}

		public void setListStyle(ListFieldNoteStyle _listStyle) {
			this._listStyle = _listStyle;
		}
	}

	/**
	 * 分级显示专用(类)
	 */
	public static class ClassifyArea {
		/**
		 * One value with its area and a selection flag; select starts false, _value null and _area
		 * 0 until set.
		 */
		private boolean select; // 是否选择
		private String _value; // 值
		private double _area; // 面积

		public String getValue() {
			return _value;
		}

		public void setValue(String _value) {
			this._value = _value;
		}

		public double getArea() {
			return _area;
		}

		public void setArea(double _area) {
			this._area = _area;
		}

		public boolean isSelect() {
			return select;
		}

		public void setSelect(boolean select) {
			this.select = select;
		}
	}

	/**
	 * 栅格直方图(类)
	 */
	public static class RasterHistogram {
		/**
		 * Public fields with no defaults; panHistogram is not allocated here, so its length is
		 * whatever the code filling it gives it.
		 */
		public double dfMin;
		public double dfMax;
		public int band;
		public long[] panHistogram;
	}
}
