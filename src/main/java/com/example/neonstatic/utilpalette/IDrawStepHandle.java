package com.example.neonstatic.utilpalette;

import android.graphics.PointF;

import com.example.neonstatic.dRECT;

import java.util.List;

public interface IDrawStepHandle {
	/**
	 * Sets the database connection that the step table uses.
	 */
	void SetConnectDb(String connectUrl);

	void setTableName(String tabName);

	/**
	 * 返回最新的Order*/
	IOrderInfo maxOrder(boolean fromTab);

	/**
	 * Counterpart of maxOrder, selected by the same flag.
	 */
	IOrderInfo minOrder(boolean fromTab);

	/**
	 * 获取的表里的最大的order*/
	IOrderInfo finalMaxOrder();

	/**
	 * 获取表里的最小的order*/
	IOrderInfo finalMinOrder();

	/**
	 * 取消一个步骤
	 * 当返回false时，说明已经到起始状态了*/
	boolean undo();

	/**
	 * 重做一个步骤
	 * 当返回false时，说明已经到顶端了*/
	boolean redo();

	/**
	 * @brief 此处执行真正的删除步骤处理
	 * 因为是真正的删除，我们在取消操作时，一定要阻止数据成功读取到界面后才能使用*/
	boolean hardUndo();

	/** 此处的redo要在undo成功后才能重新将数据读取到UI上来
	 * 故，需要等待数据成功回调到UI上才能执行后续操作
	 * 一般情况下，请使用redo而已*/
	boolean hardRedo();

	boolean canUndo();

	boolean canRedo();

	/**
	 * Looks up a step row by its row id.
	 */
	IStepRow getById(Integer rowId);

	/**
	 * @brief 当前容器中，遍历每一个
	 * 如果包含了当前添加之前的相同图层的rowId,则要把该row给去掉
	 *  如果包含的正好是要添加的rowId，则无需添加
	 * @param layerManager 容器对象
	 * @param addStepRow 需要添加的必要对象
	 * @return 添加结果判别
	 * */
	boolean addCurrentById(StepLayerManager layerManager,IStepRow addStepRow);

	/**
	 * @brief 在容器中移除指定ID的图层对象
	 * @param layerManager 包含图层对象的容器*/
	boolean removeCurrentById(StepLayerManager layerManager,IStepRow addStepRow);
	
	/**
	 * @brief 移除历史容器中和添加的rowId相关的图层对象
	 * 如果找到了当前相同的图层Id的而非对象，则要判断其指向的row对象是否一致
	 * 如果不一致，则要把该row对象给去掉、
	 * 如果地址指向一致，则无需删除了*/
	boolean removeCurrentJiLuById(StepLayerManager layerManager, IStepRow addStepRow);
	
	/**
	 * "清空"DrawStep表的内容，并重置未撤销状态为false*/
	boolean clearTable();
	
	/**
	 * 把一个步骤添加到数据库中*/
	int addDrawStepRow(IStepRow stepRow);
	
	/**
	 * 更新步骤表*/
	boolean updateStepRow(IStepRow stepRow);
	
	/**
	 * 创建绘制表*/
	boolean createTable();
	
	/**
	 * 查询数据状态的增加而提醒*/
	int addStepRowAddLiser(	IStepRowAddListener rowlis);

	/**
	 * 查询数据加载完成的监听*/
	int addDataLoadedLiser(IQueryDataLoaded dataLTrig);

	/**
	 * 获取点击位置的擦除步骤
	 * 里边包含了每一个覆盖的图层的擦除记录*/
	boolean eraseStepRow(List<PointF> lineLis, int penWid);
	
	/**
	 * 读取所有的撤销步骤*/
	void fetchAllStepRows();
	/**
	 * @param extent 获取可视范围内的*/
	void fetchStepRowByExtent(dRECT extent);
	
	/**
	 * 获取图层对象容器*/
	StepLayerManager getDrawStepRows();
	
	/**
	 * 根据order的值，来获取数据库表实例中对应的图层实体*/	
	void queryDrawStep(List<IStepRow> dbTabLis, String whereClause);

	/**
	 * 从数据表中获取指定Order 第一个数据*/
	IStepRow getOneFromTable(Integer order);
}
