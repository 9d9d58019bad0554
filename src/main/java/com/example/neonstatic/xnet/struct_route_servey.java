/*
 * Holds one survey entry tied to a patrol record through JCJL_CD. It keeps a fault code and type,
 * integer X, Y and height, then terrain, vegetation, water and disturbance descriptors, freshness,
 * a format field and a remark. Values are only stored and read back through plain accessors. The
 * one conversion is toString, which lays all twenty-one fields in declaration order on a single
 * "^" line.
 */
package com.example.neonstatic.xnet;

public class struct_route_servey {  //巡线信息表
        private String GND_CD ;       //  故障编号
		private int GND_LX;            //  故障类型
		/**
		 * X, Y and Height hold whole numbers only, so a fractional coordinate or altitude has to
		 * be converted before setX, setY or setHeight.
		 */
		private int X ;                 //  X坐标
		private int Y ;                 //   Y坐标
		private int Height;             //   海拔高度
		/**
		 * Accuracy is a string rather than a number, so no range is checked here.
		 */
		private String Accuracy;        //   精度
		private String Position ;       //   坡位
		/**
		 * Slop and Coverage are ints with no range check, so negative values or values above 100
		 * are stored as given.
		 */
		private int Slop ;              //坡度
		private String  Aspect;         //坡向
		private String Habitat ;        //生境
		private String Density ;        //密度
		private int Coverage ;          //覆盖度
		private String WaterSource ;    //水源情况
		private String Ifactors ;       //干扰因子
		private String Intensity;       //干扰强度
		private String Community ;      //植被类型
		private String Distribution ;   //分布情况
		private String Fresh;			//新鲜度
		private String Other;			//格式化
		private String Remark;			//备注
		/**
		 * JCJL_CD links this entry to its patrol record and is written as the final column.
		 */
		private String JCJL_CD ;       //所属巡线编号
		public String getGND_CD() {
			return GND_CD;
		}
		public void setGND_CD(String gND_CD) {
			GND_CD = gND_CD;
		}
		public int getGND_LX() {
			return GND_LX;
		}
		public void setGND_LX(int gND_LX) {
			GND_LX = gND_LX;
		}
		public int getX() {
			return X;
		}
		public void setX(int x) {
			X = x;
		}
		public int getY() {
			return Y;
		}
		public void setY(int y) {
			Y = y;
		}
		public int getHeight() {
			return Height;
		}
		public void setHeight(int height) {
			Height = height;
		}
		public String getAccuracy() {
			return Accuracy;
		}
		public void setAccuracy(String accuracy) {
			Accuracy = accuracy;
		}
		public String getPosition() {
			return Position;
		}
		public void setPosition(String position) {
			Position = position;
		}
		public int getSlop() {
			return Slop;
		}
		public void setSlop(int slop) {
			Slop = slop;
		}
		public String getAspect() {
			return Aspect;
		}
		public void setAspect(String aspect) {
			Aspect = aspect;
		}
		public String getHabitat() {
			return Habitat;
		}
		public void setHabitat(String habitat) {
			Habitat = habitat;
		}
		public String getDensity() {
			return Density;
		}
		public void setDensity(String density) {
			Density = density;
		}
		public int getCoverage() {
			return Coverage;
		}
		public void setCoverage(int coverage) {
			Coverage = coverage;
		}
		public String getWaterSource() {
			return WaterSource;
		}
		public void setWaterSource(String waterSource) {
			WaterSource = waterSource;
		}
		public String getIfactors() {
			return Ifactors;
		}
		public void setIfactors(String ifactors) {
			Ifactors = ifactors;
		}
		public String getIntensity() {
			return Intensity;
		}
		public void setIntensity(String intensity) {
			Intensity = intensity;
		}
		public String getCommunity() {
			return Community;
		}
		public void setCommunity(String community) {
			Community = community;
		}
		public String getDistribution() {
			return Distribution;
		}
		public void setDistribution(String distribution) {
			Distribution = distribution;
		}
		public String getFresh() {
			return Fresh;
		}
		public void setFresh(String fresh) {
			Fresh = fresh;
		}
		public String getOther() {
			return Other;
		}
		public void setOther(String other) {
			Other = other;
		}
		public String getRemark() {
			return Remark;
		}
		public void setRemark(String remark) {
			Remark = remark;
		}
		public String getJCJL_CD() {
			return JCJL_CD;
		}
		public void setJCJL_CD(String jCJL_CD) {
			JCJL_CD = jCJL_CD;
		}
		
		@Override
		public String toString(){
			
			// Int fields print as plain decimals and a null string field prints "null". An empty
			// string leaves two adjacent "^" marks, which a split with limit -1 keeps as an empty
			// column. A "^" inside Remark or any descriptor would add a column and move JCJL_CD
			// out of last place.
			return GND_CD + "^" +GND_LX + "^" + X+ "^" +Y+ "^" + Height + "^" +Accuracy + "^" +Position + "^" +Slop + "^" +
			Aspect+ "^" +Habitat+ "^" +Density+ "^" +Coverage + "^" +WaterSource + "^" +Ifactors + "^" +Intensity+
			"^" + Community + "^" +Distribution + "^" +Fresh + "^" +Other + "^" +Remark + "^" +JCJL_CD;
			
		}
}
