package com.example.neonstatic.utilpalette;

//此接口的实现非常重要，请确保实现的稳健性
public interface IStepRowAddListener {
	/**
	 * 当绘制步骤类成功添加后提醒*/
	void StepHasStore(IStepRow jiluRow);
}
