package com.qualerex.cloudroomvideosdk.model;

/**
 * 错误码定义<br>
 * 所有函数参数为错误码的地方，都在必要的时候使用到这些参数<br>
 */
public enum CRVIDEOSDK_ERR_DEF {
	/**
	 * Codes are explicit, not ordinals, and fall into ranges per area, for example 200s for
	 * network and 400s for queueing, so new constants can go anywhere without shifting other
	 * codes.
	 */
	CRVIDEOSDK_NOERR(0),									///<无错误
	CRVIDEOSDK_UNKNOWERR(1),								///<未知错误
	CRVIDEOSDK_OUTOF_MEM(2),								///<内存不足
	CRVIDEOSDK_INNER_ERR(3),								///<内部错误
	CRVIDEOSDK_MISMATCHCLIENTVER(4),						///<服务端与客户端版本不匹配
	CRVIDEOSDK_MEETPARAM_ERR(5),							///<本地主机与视频会议无法协商出共同支持的参数
	CRVIDEOSDK_ERR_DATA(6),									///<数据错误。
	CRVIDEOSDK_ANCTPSWD_ERR(7),								///<参会匿名密码错误
	CRVIDEOSDK_SERVER_EXCEPTION(8),							///<服务端返回异常
	CRVIDEOSDK_LOGINSTATE_ERROR(9),						    ///<登陆状态错误
	CRVIDEOSDK_USER_BEEN_KICKOUT(10),						///<已被踢下线
	CRVIDEOSDK_NOT_INIT(11),			        			///<未初始化
	CRVIDEOSDK_NOT_LOGIN(12),				    			///<未登录
	CRVIDEOSDK_BASE64_COV_ERR(13),							///<base64 编码或解码失败

	/*网络错误*/
	CRVIDEOSDK_NETWORK_INITFAILED(200),						///<网络初始化失败
	CRVIDEOSDK_NO_SERVERINFO(201),							///<没有服务器名称和端口号
	CRVIDEOSDK_NOSERVER_RSP(202),							///<Server不响应
	CRVIDEOSDK_CREATE_CONN_FAILED(203),						///<Socket创建失败
	CRVIDEOSDK_SOCKETEXCEPTION(204),						///<Socket异常错误
	CRVIDEOSDK_SOCKETTIMEOUT(205),							///<Socket超时
	CRVIDEOSDK_FORCEDCLOSECONNECTION(206),					///<强制断开连接
    CRVIDEOSDK_CONNECTIONLOST(207),                         ///<连接断开
    CRVIDEOSDK_VOICEENG_INITFAILED(208),                         ///<语音初始化失败

	/*排队错误*/
	CRVIDEOSDK_QUE_ID_INVALID(400),							///<无效的排号
	CRVIDEOSDK_QUE_NOUSER(401),								///<当前队列没有排队用户
	CRVIDEOSDK_QUE_USER_CANCELLED(402),						///<用户取消排号
	CRVIDEOSDK_QUE_SERVICE_NOT_START(403),					///<服务没有开始
    CRVIDEOSDK_ALREADY_OTHERQUE(404),                       ///<已经在其他队列中

	/*呼叫错误*/
	CRVIDEOSDK_INVALID_CALLID(600),							///<无效的CallID
	CRVIDEOSDK_ERR_CALL_EXIST(601),							///<呼叫已经存在
	CRVIDEOSDK_ERR_BUSY(602),								///<对方忙
	CRVIDEOSDK_ERR_OFFLINE(603),							///<对方不在线
	CRVIDEOSDK_ERR_NOANSWER(604),                           ///<未应答
	CRVIDEOSDK_ERR_USER_NOT_FOUND(605),                      ///<找不到用户
	CRVIDEOSDK_ERR_REFUSE(606),                             ///<拒绝应答

	/*视频会议错误*/
	CRVIDEOSDK_MEETNOTEXIST(800),							///<视频会议不存在
	CRVIDEOSDK_AUTHERROR(801),								///<权限不足
	CRVIDEOSDK_MEMBEROVERFLOWERROR(802),					///<与会人员超出会议允许与会人员上限
	CRVIDEOSDK_RESOURCEALLOCATEERROR(803),					///<会议人数已满或者平台资源不足
	CRVIDEOSDK_MEETROOMLOCKED(804),							///<该会议房间已被锁定
    CRVIDEOSDK_BALANCELESSERROR(805),						///<余额不足，无法创建新会议
    CRVIDEOSDK_SEVICE_NOTENABLED(806),                    ///< 服务未开启
    CRVIDEOSDK_ALREADYLOGIN(807),                    ///< 重复登录

	/*截屏错误*/
	CRVIDEOSDK_CATCH_SCREEN_ERR(900),						///<不支持或异常

	/*录制错误*/	
	CRVIDEOSDK_RECORD_MAX(901),								///<录制个数超过最大允许个数，无法录制
	CRVIDEOSDK_RECORD_NO_DISK(902),							///<没有找到磁盘空间，录制失败
	CRVIDEOSDK_RECORD_SIZE_ERR(903),                        ///<磁盘空间不足，录制失败

	/*消息错误*/
	CRVIDEOSDK_SENDFAIL(1000),								///<发送失败
	CRVIDEOSDK_CONTAIN_SENSITIVEWORDS(1001),				///<包含敏感词汇

	/*数据发送错误*/
	CRVIDEOSDK_SENDCMD_LARGE(1100),							///<发送命令的数据过大
	CRVIDEOSDK_SENDBUFFER_LARGE(1101),						///<发送数据缓冲区过大
	CRVIDEOSDK_SENDDATA_TARGETINVALID(1102),				///<发送数据的目标无效
	CRVIDEOSDK_SENDFILE_FILEINERROR(1103),					///<发送文件功能(截屏上传，或覆盖发送，其他文件等)不可正常使用，导致作废
	CRVIDEOSDK_TRANSID_INVALID(1104),						///<传输ID无效的

	/*录制文件错误*/
	CRVIDEOSDK_RECORDFILE_STATE_ERR(1200),								///<错误的录制文件状态
	CRVIDEOSDK_RECORDFILE_NOT_EXIST(1201),								///<录制文件不存在
	CRVIDEOSDK_RECORDFILE_UPLOAD_FAILED(1202),							///<录制文件上传失败
	CRVIDEOSDK_RECORDFILE_DEL_FAILED(1203),								///<录制文件删除失败

	/*视频设备*/
	CRVIDEOSDK_IPCAM_URLERR(1300),											///<ipcamur地址错误
	CRVIDEOSDK_IPCAM_ALREADYEXIST(1301),								///<ipcamur地址错误，uri已经存在列表中，或设备数据已经存在列表中
	CRVIDEOSDK_IPCAM_TOOMANYCAM(1302),								///<ipcam设备数已经达到限制值
	
	/* 上传文件*/
	CRVIDEOSDK_FILE_NOT_EXIST(1400),								///<文件不存在
	CRVIDEOSDK_FILE_READ_ERR(1401),								///<读取文件错误
	CRVIDEOSDK_FILE_WRITE_ERR(1402),								///<写入文件错误
	CRVIDEOSDK_FILE_ALREADY_EXIST(1403);								///<文件已经存在
	/**
	 * Set once by the constructor, so each constant keeps the code written beside it.
	 */
	private int value = 0;  
	private CRVIDEOSDK_ERR_DEF(int value) {
		 this.value = value;
	}
	
	/**
	 * @hide
	 */
	public int value() {
		return value;
    }

    /**
     * 得到CRVIDEOSDK_ERR_DEF的值
     * @hide
     */
    private int CRVIDEOSDK_ERR_DEF_value() {
        return value();
    }
    
    /**
     * 根据值得到CRVIDEOSDK_ERR_DEF实例
     * @hide
     */
    private static CRVIDEOSDK_ERR_DEF valueOf(int value) {
        // A code with no matching constant maps to CRVIDEOSDK_UNKNOWERR (1), not to
        // CRVIDEOSDK_NOERR.
        CRVIDEOSDK_ERR_DEF tmp = CRVIDEOSDK_UNKNOWERR;
        // Linear scan over the whole list; codes must stay unique or the first match wins.
        for (CRVIDEOSDK_ERR_DEF val : CRVIDEOSDK_ERR_DEF.values()) {
            if (val.value() == value) {
                tmp = val;
                break;
            }
        }
        return tmp;
    }
};
