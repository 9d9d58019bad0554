package com.example.neonstatic;

public class TabFieldInfo {

	/**
	 * -1 means the field has not been assigned a position yet.
	 */
	public int		fieldNumber = -1;		//字段序号
	public String	strFieldName;		//字段名

	public String strFieldNameUpdate;

	public int		FieldType;			//字段类型

	public int		nFieldWidth;		//字段的宽度
	public int		nFieldDecimal;		//字段小数位数
	public long		lOffsetOpt;			//字段值在记录中的偏移
	public boolean	bCanBeNull;			//字段是否可以为空（为使用）
	public String	strComDir = "";			//字段对应的字典码表
	public String	strFieldMS = "";			//字段描述信息（为使用）
	public int		ComInputType;		//输入方式（为使用）
	public int		ComSelType;			//多选标志（为使用）
	public int    ComSpecial;
	public String	strExplain = "";			//字段描述信息（为使用）字段字典类型描述信息
	public double	dMinVal;			//字段的最小值（数值型和实数型有效）
	/**
	 * If neither bound is set, the field has no range check.
	 */
	public double	dMaxVal;			//字段的最大值（数值型和实数型有效） 最小值 和最大值 都不设置 就不是范围
	public String	strEvaluator = "";		//字段的约束表达式（为使用）
	public String	strDefaultValue = "";	//字段的默认值（为使用）
	
}
