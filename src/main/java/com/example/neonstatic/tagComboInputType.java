package com.example.neonstatic;

/**
 * Input kinds grouped as combo, template and attribute types; order sets each constant's ordinal.
 */
enum tagComboInputType
{
	//组合特有类型
    // = "空白类型",
	COMBO_INPUTNONE,	
	// = "列表",
	COMBO_LIST,		
	// = "键盘",
	COMBO_KEYBOARD,  
	// = "张贴填写",
	COMBO_MANUSCRIPT,
	// = "页面域属性填写",
	COMBO_SURVEY,	 
	// = "自动增加",
	COMBO_AUTOINCREASE, 
	// = "自动减少",
	COMBO_AUTODECREASE,  
	// = "联合",
	COMBINATION_ONE,	 
	// = "区分图形",
	COMBINATION_MORE,	

	//模板标志
	TEMPLATE_YDWZ,   //移动位置
	/**
	 * Template flags follow the combo types; inserting before them shifts every later ordinal.
	 */
	TEMPLATE_LXYD,   //邻幸用地
	TEMPLATE_JXYD,   //退线用地
	TEMPLATE_YXYD,   //用线体地
	TEMPLATE_PHOTO,  //拍照
	TEMPLATE_TFH,    //提附件
	TEMPLATE_WPH,    //文转图
	TEMPLATE_JC,     //进场
	TEMPLATE_CUSTOM, //自定义

	//属性型
	//= "属性直接输入",
	INPUT_READONLY,
	// = "边界线",
	INPUT_SURVEYB,	 
	// = "临时界添",
	INPUT_SURVEYL,	 
	// = "限制开发线",
	INPUT_SURVEYX,	 
	// = "禁止施工线",
	INPUT_SURVEYY,	  	
	//= "边长",
	INPUT_SURVEYLEN,		
	//= "面积",
	INPUT_SURVEYAREA,	  
	/**
	 * INPUT_NONE differs from COMBO_INPUTNONE and sits among the attribute types.
	 */
	INPUT_NONE,		  
	// = "调查属性",
	INPUT_SURVEY,
	//= "测量高程",
	INPUT_SURVEYH,	  
	//= "调查时间",
	INPUT_SURVEYTIME,   
	//= "调查数据",
	INPUT_SURVEYDATA    				  
	
}
