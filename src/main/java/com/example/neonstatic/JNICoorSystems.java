/*
 * Describes a coordinate system: its ellipsoid, coordinate form, projection, zone settings and
 * scale. Four nested enums wrap integer codes, and each enum uses its own hex digit range. Each
 * enum has an int valueOf that maps codes back and falls back to a default for any unknown value.
 * Choosing an ellipsoid through setEllipse also fills the semi-major axis and inverse flattening
 * read by getA and getF. isProject derives from the coordinate form whether coordinates are
 * projected.
 */
package com.example.neonstatic;

public class JNICoorSystems {
	
// 椭球类型
	public enum EllipseType {
		WGS84Ellip(0x01000000),
		BJ54Ellip(0x02000000),
		XIAN80Ellip(0x04000000),
		CGCS2000Ellip(0x08000000),
		USERDEFEllip(0x0f000000);
		int _val;
		EllipseType(int val) { _val = val; }
		public int value() { return _val; }

		/**
		 * Overloads the enum's built-in valueOf(String); any code outside the table, such as
		 * 0x03000000, maps to USERDEFEllip.
		 */
		public static EllipseType valueOf(int val) {
			EllipseType type = USERDEFEllip;
			switch (val) {
			case 0x01000000:
				type = WGS84Ellip;
				break;
			case 0x02000000:
				type = BJ54Ellip;
				break;
			case 0x04000000:
				type = XIAN80Ellip;
				break;
			case 0x08000000:
				type = CGCS2000Ellip;
				break;
			case 0x0f000000:
				type = USERDEFEllip;
				break;
			default:
				type = USERDEFEllip;
				break;
			}
			
			return type;
		}
	}
	
	// 经纬度表示方式
	public enum GeoCoorType {
		Coor_XY(0x00010000),
		Coor_BL(0x00020000),
		Coor_BLDDMMSS(0x00040000),
		Coor_BLDMS(0x00080000);

		private int _val;
		GeoCoorType(int val) { _val = val; }
		public int value() { return _val; }

		/**
		 * Unknown codes map to Coor_XY, which isProject treats as projected.
		 */
		public static GeoCoorType valueOf(int val) {
			GeoCoorType type = Coor_XY;
			switch (val) {
			case 0x00010000:
				type = Coor_XY;
				break;
			case 0x00020000:
				type = Coor_BL;
				break;
			case 0x00040000:
				type = Coor_BLDDMMSS;
				break;
			case 0x00080000:
				type = Coor_BLDMS;
				break;
			default:
				type = Coor_XY;
				break;
			}
			return type;
		}
	}
	
	// 投影类型
	public enum GeoProjectType {
		Gauss_Proj(0x00000100),
		Mercator_Proj(0x00000200);

		private int _val;
		GeoProjectType(int val) { _val = val; }
		public int value() { return _val; }

		/**
		 * Any code other than 0x00000200 yields Gauss_Proj.
		 */
		public static GeoProjectType valueOf(int val) {
			GeoProjectType type = Gauss_Proj;
			switch (val) {
			case 0x00000100:
				type = Gauss_Proj;
				break;
			case 0x00000200:
				type = Mercator_Proj;
				break;
			default:
				type = Gauss_Proj;
				break;
			}
			return type;
		}
	}
	
	static public enum ZoneType { 
		ThreeZone(0), 
		SixZone(1); 

		private int _val;
		ZoneType(int val) { _val = val; }
		public int value() { return _val; }

		/**
		 * Any value other than 1 yields ThreeZone, matching the 0/1 convention of the zoneType
		 * field.
		 */
		public static ZoneType valueOf(int val) {
			ZoneType type = ThreeZone;
			switch (val) {
			case 0:
				type = ThreeZone;
				break;
			case 1:
				type = SixZone;
				break;
			default:
				type = ThreeZone;
				break;
			}
			return type;
		}
	};
    

	// 椭球
	private EllipseType Ellipse;
	// 半长轴
	private double semiMajorAxis; 
	// 扁率的倒数
	private double inverseFlattening; 
	// 经纬度表示
	private GeoCoorType Coordinate;
	// 投影方式
	private GeoProjectType PrjType;
	// 中央子午线
	private int nCenterLongitude;
	// 3带或者6带（0-三带，1-六带）			          
	private ZoneType zoneType;
	
	// 带号
	private int nBeltID;           

	// 椭球基底（特设字段）
	private int EllipseBase;
	
	// Y 方向偏移量
	private float fYOffSet;
	
	// 比例尺
	private double scaleFactor;
	
	/**
	 * Only the scale factor has a non-zero default; the enum fields stay null and the numbers stay
	 * zero until their setters run.
	 */
	public JNICoorSystems() {
		scaleFactor = 1.0;
	}
	
	public ZoneType getZoneType() {
		return zoneType;
	}
	public void setZoneType(ZoneType zoneType) {
		this.zoneType = zoneType;
	}
	/**
	 * Setting the ellipsoid is the only way semiMajorAxis and inverseFlattening change;
	 * USERDEFEllip gets the same pair as XIAN80Ellip, and a null argument throws
	 * NullPointerException at the switch.
	 */
	public void setEllipse(EllipseType ellipse) {
		Ellipse = ellipse;
		switch (Ellipse) {
		case WGS84Ellip:
			semiMajorAxis = 6378137.0;
			inverseFlattening = 298.257223563;
			break;
		case BJ54Ellip:
			semiMajorAxis = 6378245.0;
			inverseFlattening = 298.3;
			break;
		case XIAN80Ellip:
			semiMajorAxis = 6378140;
			inverseFlattening = 298.257;
			break;
		case CGCS2000Ellip:
			semiMajorAxis = 6378137;
			inverseFlattening = 298.257222101;
			break;
		case USERDEFEllip:
			semiMajorAxis = 6378140;
			inverseFlattening = 298.257;
			break;

		default:
			semiMajorAxis = 6378140;
			inverseFlattening = 298.257;
			break;
		}
	}
	public EllipseType getEllipse() {
		return Ellipse;
	}
	
	/**
	 * Zero until setEllipse has been called.
	 */
	public double getA() {
		return semiMajorAxis;
	}
	
	/**
	 * Returns the inverse of the flattening, for example 298.257223563 after WGS84Ellip, not the
	 * flattening itself.
	 */
	public double getF() {
		return inverseFlattening;
	}
	
	public void setCoordinate(GeoCoorType coordinate) {
		Coordinate = coordinate;
	}
	public GeoCoorType getCoordinate() {
		return Coordinate;
	}
	public void setPrjType(GeoProjectType prj) {
		PrjType = prj;
	}
	public GeoProjectType getPrjType() {
		return PrjType;
	}
	
	public void setNCenterLongitude(int centerLongitude) {
		nCenterLongitude = centerLongitude;
	}
	public int getNCenterLongitude() {
		return nCenterLongitude;
	}

	public void setBeltID(int beltID) {
		nBeltID = beltID;
	}
	public int getBeltID() {
		return nBeltID;
	}

	public void setEllipseBase(int ellipseBase) {
		EllipseBase = ellipseBase;
	}
	public int getEllipseBase() {
		return EllipseBase;
	}
	
	public void setYOffSet(float yOffset) {
		fYOffSet = yOffset;
	}
	public float getYOffSet() {
		return fYOffSet;
	}

	/**
	 * True only for Coor_XY; the three latitude/longitude forms and an unset (null) coordinate all
	 * give false.
	 */
	public boolean isProject()
	{
		boolean bProj = false;
		if (Coordinate == GeoCoorType.Coor_XY) {
			bProj = true;
		}
		else if (Coordinate == GeoCoorType.Coor_BL || 
				Coordinate == GeoCoorType.Coor_BLDDMMSS ||
				Coordinate == GeoCoorType.Coor_BLDMS) {
			bProj = false;
		}
		return bProj;	
	}
	
	/** 
	 * 获取比例尺 
	 * @return 比例尺
	 */ 
	public double getScaleFactor() {
		return scaleFactor;
	}

	/** 
	 * 设置比例尺 
	 */ 
	public void setScaleFactor(double scale) {
		scaleFactor = scale;
	}

}
