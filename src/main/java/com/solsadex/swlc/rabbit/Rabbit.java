/*
 * Acts as a client for a RabbitMQ server, turning database requests and file transfers into
 * MyMessage packets and waiting for the server's answer. Each public operation first calls Init,
 * which opens a connection and channel or reuses them, and every later call then shares that
 * channel. A database request (type 1 insert, 2 delete, 3 update, 4 query) creates a reply queue
 * named by a random UUID and publishes the packet to a server queue. It then blocks on that reply
 * queue for one message, deletes the queue, and passes the decoded text to the callback. Downloads
 * (types 30–33), uploads (types 20–23) and the broadcast listener follow the same
 * publish-then-consume pattern. Uploads and downloads run a loop of chunk messages.
 */
package com.solsadex.swlc.rabbit;

import android.content.ContentValues;

import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.ConsumerCancelledException;
import com.rabbitmq.client.QueueingConsumer;
import com.rabbitmq.client.ShutdownSignalException;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * 与Rabbitmq服务器进行通信，数据库接口，下载接口，更新等等
 * 
 */
public class Rabbit {// 提供client端和数据库连接类
	/**
	 * Host read by Init at the start of each public operation; SetIP replaces it.
	 */
	private String ServerIP = "192.168.2.99";
	/**
	 * Queue that receives database request packets from disposeMessPack and delRecord.
	 */
	private String ServerQueue = "EErGuLaServer"; // 接收通道
	/**
	 * Queue that receives the type 30 download request from downloadFile and the type 20 start
	 * message from uploadFile.
	 */
	private String ServerFileQueue = "EErGuLaFileServer"; // 文件接收或者下载通道

	/**
	 * Direct exchange that listenMessage binds each listener queue to with an empty routing key,
	 * so one message published here with that key reaches every bound queue.
	 */
	private String broadcastExchange = "broadcast";// 广播通知交换机 用来解决一对多通信

	// 下面为商品更新和商品文件下载两个通道
	private String productUpdateQue = "NewProductUpdateQue";
	/**
	 * productUpdateQue is the target of queryProduct, and ProductFileQue is the file queue used by
	 * productDownload.
	 */
	private String ProductFileQue = "NewProductDownloadQue";

	/**
	 * The factory is created once, and the connection and channel are kept across calls; Init only
	 * rebuilds the connection or channel when it is null or no longer open.
	 */
	private ConnectionFactory factory;
	private Connection conn;
	private Channel channel;
	/**
	 * buf and headName are written by parseContentValues and read right away by fillPack in the
	 * same loop iteration.
	 */
	private String buf = new String();
	private String headName = new String();

	/**
	 * Only ever the empty string here; insertRecord sends it as the where text, so insert packets
	 * carry an empty condition.
	 */
	private String wherebuf = new String();

	/**
	 * 使用此类时，直接调用方法即可
	 * 
	 * @throws IOException
	 */
	public Rabbit() throws IOException {

	}

	/**
	 * Settings are reapplied on every call, but an open connection is reused. A host changed
	 * through SetIP therefore only takes effect once the current connection has closed.
	 */
	private void Init(String _ip) throws IOException {

		if (factory == null) {
			factory = new ConnectionFactory();
		}

		factory.setUsername("YOUR_USERNAME");
		factory.setPassword("YOUR_PASSWORD");

		Executors.newFixedThreadPool(500);
		// The timeout is in milliseconds (100 s); the heartbeat is in seconds.
		factory.setConnectionTimeout(100000);
		factory.setRequestedHeartbeat(60);

		factory.setHost(_ip);
		// 5672 is the standard AMQP port.
		factory.setPort(5672);

		try {
			if (conn == null || !conn.isOpen()) {
				conn = factory.newConnection();
			}
			if (channel == null || !channel.isOpen()) {
				channel = conn.createChannel();
			}
		} catch (IOException e) {
			// Logs the error and rethrows it, so the public caller's catch block turns it into a
			// return value or an onFailure call.
			e.printStackTrace();
			throw e;
		}

	}

	/**
	 * 设置Rabbitmq 的IP
	 * 
	 * @param _ip
	 * @return
	 */
	public boolean SetIP(String _ip) {
		ServerIP = _ip;
		return true;
	}

	/**
	 * Needs a prior Init through some operation, because channel and conn are first created there;
	 * after Close, the next Init reopens both.
	 */
	public void Close() {
		try {
			channel.close();
			conn.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void CreateQue(String quename) throws IOException {
		// Declares a durable, non-exclusive queue that is not auto-deleted. Redeclaring an
		// existing queue with the same settings changes nothing, so the repeated calls for one
		// reply queue are harmless.
		channel.queueDeclare(quename, true, false, false, null);
	}

	private void DeleteQue(String quename) throws IOException {
		// Deletes the queue outright, together with any messages still in it.
		channel.queueDelete(quename);
	}

	/**
	 * 消息通用发送，可以发送到交换机，也可以到一个临时队列，交换机后面发送到多个队列
	 * 
	 * @param exchange
	 * @param queName
	 * @param mess
	 * @throws IOException
	 */
	public void SendMessage(String exchange, String queName, MyMessage mess)
			throws IOException {
		// Makes sure a channel exists before declaring or publishing.
		Init(ServerIP);

		// An empty exchange means the default exchange, which routes by queue name, so
		// SendMessage("", q, m) delivers straight to queue q.
		if (exchange.length() > 0)// 交换机不为空则声明 交换机
			channel.exchangeDeclare(exchange, "direct", true);

		// Declaring the target queue first gives the default-exchange publish below a queue to
		// land in.
		if (queName.length() > 0)
			CreateQue(queName);

		channel.basicPublish(exchange, queName, null, mess.ToStream());

	}

	/**
	 * 把一个ContentValues转变为数据库读取格式
	 * 
	 * @param it
	 * @return
	 */
	private boolean parseContentValues(Iterator<ContentValues> it) {
		// Takes exactly one element from the iterator; callers check hasNext and call this once
		// per iteration, so each ContentValues becomes one packet.
		ContentValues tmp = it.next();

		int nameCount = tmp.size();
		String[] strArr = new String[nameCount];
		Set<String> s = tmp.keySet();
		// Column order follows keySet iteration. Both loops walk the same strArr, so the i-th
		// value always lines up with the i-th name.
		s.toArray(strArr);

		headName = "";
		buf = "";

		// Example: keys name and price with values "a" and "3" give headName "name^price" and buf
		// "a^3".
		for (int i = 0; i < nameCount; i++) {
			headName += strArr[i];
			headName += "^";
		}
		// The trailing '^' is removed only when the string is longer than 2 characters, so a
		// single one-character column such as "x^" keeps its separator.
		if (headName.length() > 2) {
			headName = headName.substring(0, headName.length() - 1);
		}

		// 参数值，这个不再用数数了，每个放入^号即可。

		for (int i = 0; i < nameCount; i++) {
			// A null value is appended as the text "null" by string concatenation.
			buf += tmp.getAsString(strArr[i]);
			buf += "^";
		}
		if (buf.length() > 2) {
			buf = buf.substring(0, buf.length() - 1);
		}

		return true;
	}

	/**
	 * 把工作填充到包中
	 * 
	 * @param Type
	 * @param pack
	 * @param buf
	 * @param tableName
	 * @param headName
	 * @param wherebuf
	 * @param fromQueue
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	private boolean fillPack(int Type, MyMessage pack, String buf,
			String tableName, String headName, String wherebuf,
			String fromQueue) throws UnsupportedEncodingException {
		// The file fields are zeroed, so database packets never carry file offsets or sizes.
		pack.setType(Type);

		pack.setFileSumSize(0);
		pack.setFileOffset(0);
		pack.setFilePackSize(0);
		pack.setFileAlredySize(0);

		// Lengths are UTF-8 byte counts, not character counts; "商品" is 2 characters but 6 bytes.
		pack.setBufLen(buf.getBytes("utf-8").length);
		pack.setBuf(buf.getBytes("utf-8"));
		pack.setTableNameLen(tableName.getBytes("utf-8").length);
		pack.setTableName(tableName);
		pack.setHeadNameLen(headName.getBytes("utf-8").length);
		pack.setHeadName(headName);
		pack.setWhereBufLen(wherebuf.getBytes("utf-8").length);
		pack.setWhereBuf(wherebuf);

		// Names the reply queue that the server sends its answer to.
		pack.setFromQueueLen(fromQueue.getBytes("utf-8").length);
		pack.setFromQueue(fromQueue);
		return true;
	}

	/**
	 * 处理消息包到指定服务器，并且等待返回结果
	 * 
	 * @param pack
	 * @return
	 * @throws IOException
	 * @throws ShutdownSignalException
	 * @throws ConsumerCancelledException
	 * @throws InterruptedException
	 */
	private String disposeMessPack(MyMessage pack) throws IOException,
			ShutdownSignalException, ConsumerCancelledException,
			InterruptedException {

		// The reply queue is declared before publishing, so an answer that arrives quickly is
		// queued rather than dropped. Callers must have run Init, because this uses the channel
		// directly.
		CreateQue(pack.getFromQueue());
		channel.basicPublish("", ServerQueue, null, pack.ToStream());
		// Blocks until the server answers; the reply queue is deleted only after a reply is
		// received.
		String rest = recvMess(pack.getFromQueue());
		DeleteQue(pack.getFromQueue());
		return rest;
	}

	/**
	 * 接收一条消息，从指定队列
	 * 
	 * @param tempQueName
	 * @return 消息的内容
	 */
	private String recvMess(String tempQueName) throws IOException,
			InterruptedException {

		try {
			CreateQue(tempQueName);
			QueueingConsumer consumer = new QueueingConsumer(channel);
			// Consumes with manual acknowledgement; the single delivery is acked below before it
			// is parsed.
			channel.basicConsume(tempQueName, false, consumer);

			MyMessage recv = new MyMessage();
			// nextDelivery() without a timeout waits for as long as it takes for a message to
			// arrive.
			QueueingConsumer.Delivery delivery = consumer.nextDelivery();
			channel.basicAck(delivery.getEnvelope().getDeliveryTag(), false);
			recv.FromByte(delivery.getBody());

			// Only the packet's buf is returned, decoded as UTF-8; the reply's other fields are
			// dropped.
			return new String(recv.getBuf(), "utf-8");

		} catch (IOException e1) {
			// Logged and rethrown so the public method reports it.
			e1.printStackTrace();
			throw e1;
		} catch (ShutdownSignalException e) {
			e.printStackTrace();
			throw e;
		} catch (ConsumerCancelledException e) {
			e.printStackTrace();
			throw e;
		} catch (InterruptedException e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * 把数据信息发送到服务器表插入数据,要返回错误信息，跟client端约定好格式即可。PackType 是 1
	 * 
	 * @param tableName
	 * @param datas
	 * @param call
	 */
	public String insertRecord(String tableName, List<ContentValues> datas,
			IRequestCallBack<String> call) {

		// One packet object is refilled for every row, and each row makes its own round trip and
		// onSuccess call. The first failure returns that exception's message and the remaining
		// rows are not sent. An empty list sends nothing and returns the completion text.
		MyMessage pack = new MyMessage();

		for (Iterator<ContentValues> it = datas.iterator(); it.hasNext();) {
			parseContentValues(it);
			try {
				Init(ServerIP);
				// A fresh UUID for each row keeps the replies for different rows in separate
				// queues.
				String recvTempQue = UUID.randomUUID().toString();// 写入的结果队列名字，客户端把这个名字告诉服务器，然后服务器从这里发送处理结果，
																	// 同时客户端等待结果
				fillPack(1, pack, buf, tableName, headName, wherebuf,
						recvTempQue);

				String rest = disposeMessPack(pack);
				call.onSuccess(rest);

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return e.getMessage();
			} catch (ShutdownSignalException e) {
				e.printStackTrace();
				return e.getMessage();
			} catch (ConsumerCancelledException e) {
				e.printStackTrace();
				return e.getMessage();
			} catch (IOException e) {
				e.printStackTrace();
				return e.getMessage();
			} catch (InterruptedException e) {
				e.printStackTrace();
				return e.getMessage();
			}
		}
		return "插入完成";
	}

	/**
	 * 删除记录，包中不需要表头和数据，因为也没有数据 PackType 是 2
	 * 
	 * @param tableName
	 * @param where
	 * @param call
	 */
	public String delRecord(String tableName, String where,
			IRequestCallBack<String> call) {

		// Makes one round trip without disposeMessPack. SendMessage with an empty exchange also
		// declares ServerQueue before publishing to it.
		MyMessage pack = new MyMessage();
		String recvTempQue = UUID.randomUUID().toString();// 写入的结果队列名字，客户端把这个名字告诉服务器，然后服务器从这里发送处理结果，
															// 同时客户端等待结果

		try {
			Init(ServerIP);
			fillPack(2, pack, "", tableName, "", where, recvTempQue);
			CreateQue(recvTempQue);
			SendMessage("", ServerQueue, pack);
			// The callback receives the server's reply text before the reply queue is deleted.
			call.onSuccess(recvMess(recvTempQue));
			DeleteQue(recvTempQue);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return e.getMessage();
		} catch (IOException e1) {
			e1.printStackTrace();
			return e1.getMessage();
		} catch (ShutdownSignalException e) {
			e.printStackTrace();
			return e.getMessage();
		} catch (ConsumerCancelledException e) {
			e.printStackTrace();
			return e.getMessage();
		} catch (InterruptedException e) {
			e.printStackTrace();
			return e.getMessage();
		}
		return "删除完成";
	}

	/**
	 * 更新数据库记录，包中需要信息，表单 要更新的内容，where 内容 更新完毕后，返回的数据只是一个提示 PackType 是 3
	 * 
	 * @param tableName
	 * @param datas
	 * @param where
	 * @param call
	 */

	public String updateRecord(String tableName, List<ContentValues> datas,
			String where, IRequestCallBack<String> call) {

		// Works the same way as insertRecord with type 3, except that the same where condition
		// goes with every row.
		MyMessage pack = new MyMessage();

		for (Iterator<ContentValues> it = datas.iterator(); it.hasNext();) {
			parseContentValues(it);
			try {
				Init(ServerIP);
				String recvTempQue = UUID.randomUUID().toString();// 写入的结果队列名字，客户端把这个名字告诉服务器，然后服务器从这里发送处理结果，
																	// 同时客户端等待结果
				fillPack(3, pack, buf, tableName, headName, where, recvTempQue);

				String rest = disposeMessPack(pack);
				call.onSuccess(rest);

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return e.getMessage();
			} catch (ShutdownSignalException e) {
				e.printStackTrace();
				return e.getMessage();
			} catch (ConsumerCancelledException e) {
				e.printStackTrace();
				return e.getMessage();
			} catch (IOException e) {
				e.printStackTrace();
				return e.getMessage();
			} catch (InterruptedException e) {
				e.printStackTrace();
				return e.getMessage();
			}
		}

		return "修改完成";
	}

	/**
	 * 把服务器查询到的内容返回来，分解，分析，PackType 是 4
	 * 
	 * @param tableName
	 * @param names
	 * @param where
	 * @param orderBy
	 * @param call
	 */
	public String queryRecord(String tableName, String names, String where,
			String orderBy, IRequestCallBack<String> call) {

		MyMessage pack = new MyMessage();

		try {
			Init(ServerIP);
			// where and orderBy are joined by one space into the where field: "id>3" and "order by
			// id" give "id>3 order by id". An empty orderBy leaves a trailing space.
			fillPack(4, pack, "", tableName, names, where + " " + orderBy,
					UUID.randomUUID().toString());
			String rest = disposeMessPack(pack);
			// The query result reaches the caller only through onSuccess; the return value is just
			// status text.
			call.onSuccess(rest);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return e.getMessage();
		} catch (ShutdownSignalException e) {
			e.printStackTrace();
			return e.getMessage();
		} catch (ConsumerCancelledException e) {
			e.printStackTrace();
			return e.getMessage();
		} catch (IOException e) {
			e.printStackTrace();
			return e.getMessage();
		} catch (InterruptedException e) {
			e.printStackTrace();
			return e.getMessage();
		}

		return "查询完成";
	}

	/**
	 * 下载文件，编写到本地文件，一个个往对面队列发送请求，对面服务器根据pathName发送
	 * PackType 是 30 31 32 33
	 * 
	 * @param filePath
	 * @param fuwuName
	 * @param call
	 */
	public boolean downloadFile(String filePath, String fuwuName,
			IRequestCallBack<String> call) {

		// DownLoad blocks until the transfer ends or fails and reports through the callback, so
		// this always returns true.
		DownLoad(ServerIP, ServerFileQueue, filePath, fuwuName, call);

		return true;
	}

	/**
	 * @param IP
	 * @param ServerFileQue
	 * @param filePath
	 *            要保存的本地文件路径
	 * @param fuwuName
	 *            文件服务名称，由服务器端软件探测
	 * @param call
	 */
	private void DownLoad(String IP, String ServerFileQue, String filePath,
			String fuwuName, IRequestCallBack<String> call) {

		try {
			Init(IP);
			String FileRecvQueueName = UUID.randomUUID().toString();
			MyMessage recv;
			MyMessage request = new MyMessage();
			// Type 30 asks the server for the service named in headName and gives it the reply
			// queue. The server is expected to answer with 31 (open the file), 32 (data chunks)
			// and 33 (end).
			request.setType(30L);
			request.setHeadName(fuwuName);
			request.setFromQueue(FileRecvQueueName);

			// The reply queue exists before the request is published, so the server's first answer
			// cannot be lost.
			CreateQue(FileRecvQueueName);
			channel.basicPublish("", ServerFileQue, null, request.ToStream());// 发送请求到服务器
			RandomAccessFile out = null;

			QueueingConsumer consumer = new QueueingConsumer(channel);
			channel.basicConsume(FileRecvQueueName, false, consumer);

			while (true) {
				QueueingConsumer.Delivery delivery = consumer.nextDelivery();
				// Pauses 5 ms for each received packet.
				Thread.sleep(5);
				channel.basicAck(delivery.getEnvelope().getDeliveryTag(), false);
				recv = new MyMessage();
				recv.FromByte(delivery.getBody());

				switch ((int) recv.getType()) {
				case 31: {
					// Mode "rw" creates the file if it is missing and does not truncate it, so
					// bytes past the last written offset stay as they were.
					out = new RandomAccessFile(filePath, "rw");
				}
					break;

				case 32: {
					long offset = recv.getFileOffset();
					long packSize = recv.getFilePackSize();
					byte[] data = recv.getBuf();
					// Rejects a chunk that arrives before a 31 or overruns the file; with a total
					// of 100, offset 96 and size 8 fail because 104 > 100.
					if (out == null || data == null || offset < 0
							|| packSize < 0 || packSize > data.length
							|| offset + packSize > recv.getFileSumSize()) {
						throw new IOException("文件数据包无效");
					}
					// Seeking to each chunk's own offset lets chunks be written in any order.
					out.seek(offset);
					out.write(data, 0, (int) packSize);

					// Progress uses the offset before this chunk, plus 1. With a total of 1000,
					// offset 0 gives 1, offset 500 gives 51, and offset 992 gives 100.
					double d = (double) recv.getFileOffset()
							/ (double) recv.getFileSumSize() * 100 + 1;
					int progress = (int) d;

					String sprog = Integer.toString(progress);
					call.onProgress(sprog);

				}
					break;
				case 33: {
					// On the end packet the file is closed, the reply queue deleted and success
					// reported, and the loop ends by returning.
					out.close();
					// 删除临时队列
					DeleteQue(FileRecvQueueName);
					call.onSuccess("文件下载完成 !");
					return;
				}
				// Unknown types are ignored and the loop keeps waiting.
				default:
					break;
				}
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// Failures reach the caller only through onFailure with the exception's text.
			call.onFailure(e.toString());
		} catch (IOException e) {
			e.printStackTrace();
			call.onFailure(e.toString());
		} catch (ShutdownSignalException e) {
			e.printStackTrace();
			call.onFailure(e.toString());
		} catch (ConsumerCancelledException e) {
			e.printStackTrace();
			call.onFailure(e.toString());
		} catch (InterruptedException e) {
			e.printStackTrace();
			call.onFailure(e.toString());
		}
	}

	/**
	 * 上传文件，PackType 是 20 21 22 23
	 * 
	 * @param filePath
	 *            要上传的文件路径
	 * @param fileName
	 * @param call
	 */
	public boolean uploadFile(String filePath, String fileName,
			IRequestCallBack<String> call) {

		// Type 20 tells the file server the file name and a new data queue. Type 21 carries the
		// total size and the client's reply queue, 22 carries chunks of up to 8192 bytes, and 23
		// marks the end. One reply follows, and its headName goes to onSuccess.
		String IP = ServerIP;
		try {
			Init(IP);

			RandomAccessFile in = new RandomAccessFile(filePath, "r");
			long FileSize = in.length();
			long FileOffset = 0;
			String serverRecvFileQue = UUID.randomUUID().toString();
			String clientRecvMessQueue = UUID.randomUUID().toString();
			// 通讯指导协议
			MyMessage fileStartThread = new MyMessage();
			fileStartThread.setType(20L);// 该线程是首先要干的事情
			fileStartThread.setHeadName(fileName);
			fileStartThread.setWhereBuf(serverRecvFileQue);

			// The client declares the data queue before announcing it, so the header and chunks
			// published right after are held until the server starts consuming.
			channel.queueDeclare(serverRecvFileQue, true, false, false, null);// 声明服务器接收文件数据的队列
			// 开启文件写入线程，专门用作写出文件
			channel.basicPublish("", ServerFileQueue, null,
					fileStartThread.ToStream());

			MyMessage filehead = new MyMessage();
			filehead.setType(21L);
			filehead.setFileOffset(FileOffset);
			filehead.setHeadName(fileName);
			filehead.setFileSumSize(FileSize);
			filehead.setFromQueue(clientRecvMessQueue);
			CreateQue(clientRecvMessQueue);
			// 发送文件头
			channel.basicPublish("", serverRecvFileQue, null,
					filehead.ToStream());

			while (in.getFilePointer() < in.length()) {
				MyMessage pack = new MyMessage();
				pack.setType(22L);
				pack.setHeadName(fileName);
				pack.setFileSumSize(FileSize);

				byte[] tmpbuf = new byte[8192];
				// read returns the number of bytes actually read, so a short last chunk gets the
				// right FilePackSize. buf always holds the full 8192-byte array, so receivers must
				// rely on FilePackSize.
				pack.setFilePackSize(in.read(tmpbuf));
				pack.setBuf(tmpbuf);
				pack.setFileOffset(FileOffset);
				// Each chunk records its own start offset before the running offset advances. A
				// 20000-byte file gives offsets 0, 8192 and 16384 with sizes 8192, 8192 and 3616.
				FileOffset += pack.getFilePackSize();

				// 发送文件数据块
				channel.basicPublish("", serverRecvFileQue, null,
						pack.ToStream());

				// Progress is measured after the chunk; the 20000-byte example reports 40, 81 and
				// 100. An empty file skips the loop and reports no progress.
				double d = (double) FileOffset / (double) FileSize * 100;
				int progress = (int) d;

				String sprog = Integer.toString(progress);
				call.onProgress(sprog);
			}
			in.close();

			MyMessage end = new MyMessage();
			end.setType(23L);
			end.setHeadName(fileName);
			channel.basicPublish("", serverRecvFileQue, null, end.ToStream());

			// Consumption starts only after every chunk has been sent; the server's reply waits in
			// the queue declared earlier.
			QueueingConsumer consumer = new QueueingConsumer(channel);
			channel.basicConsume(clientRecvMessQueue, false, consumer);

			QueueingConsumer.Delivery delivery = consumer.nextDelivery();
			channel.basicAck(delivery.getEnvelope().getDeliveryTag(), false);
			MyMessage pa = new MyMessage();
			pa.FromByte(delivery.getBody());
			call.onSuccess(pa.getHeadName());

			DeleteQue(clientRecvMessQueue);

		} catch (IOException e) {
			e.printStackTrace();
			call.onFailure(e.toString());
		} catch (ShutdownSignalException e) {
			e.printStackTrace();
			call.onFailure(e.toString());
		} catch (ConsumerCancelledException e) {
			e.printStackTrace();
			call.onFailure(e.toString());
		} catch (InterruptedException e) {
			e.printStackTrace();
			call.onFailure(e.toString());
		}

		// Always returns true; the outcome goes only through the callbacks.
		return true;
	}

	/**
	 * Queries the product update queue with the same where and orderBy joining as queryRecord. The
	 * fields are set directly instead of through fillPack, and errors go to onFailure rather than
	 * to a return value.
	 */
	public void queryProduct(String tableName, String Names, String where,
			String orderBy, IRequestCallBack<String> call) {

		try {

			Init(ServerIP);
			String tempRecvQueue = UUID.randomUUID().toString();
			MyMessage pack = new MyMessage();
			new MyMessage();
			pack.setType(4L);
			pack.setTableName(tableName);
			pack.setHeadName(Names);
			String whe = where + " " + orderBy;
			pack.setWhereBuf(whe);
			pack.setFromQueue(tempRecvQueue);

			CreateQue(tempRecvQueue);// 先创建消息接收队列
			channel.basicPublish("", productUpdateQue, null, pack.ToStream());// 要更新的队列名称
			String res = recvMess(tempRecvQueue);
			DeleteQue(tempRecvQueue);
			call.onSuccess(res);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			call.onFailure(e.toString());
		} catch (IOException e) {
			e.printStackTrace();
			call.onFailure(e.toString());
		} catch (ShutdownSignalException e) {
			e.printStackTrace();
			call.onFailure(e.toString());
		} catch (ConsumerCancelledException e) {
			e.printStackTrace();
			call.onFailure(e.toString());
		} catch (InterruptedException e) {
			e.printStackTrace();
			call.onFailure(e.toString());
		}
	}

	/**
	 * 下载商品中最新的文件
	 * 
	 * @param filePath
	 *            要保存的本地文件路径
	 * @param fuwuName
	 *            文件服务名称，由服务器端软件探测
	 * @param call
	 */
	public boolean productDownload(String filePath, String fuwuName,
			IRequestCallBack<String> call) {
		// Uses the same download protocol as downloadFile, against the product file queue.
		DownLoad(ServerIP, ProductFileQue, filePath, fuwuName, call);
		return true;
	}

	/**
	 * 监听消息，不断获取新的消息
	 * 
	 * @param UUIDque
	 * @param call
	 */
	public void listenMessage(String UUIDque, IRequestCallBack<MyMessage> call) {
		// Binds the caller's queue to the broadcast exchange and then blocks the calling thread
		// forever, acking each message and passing it to onNewMessage. The method only ends when
		// an exception occurs; that exception is logged and not passed on.
		try {
			Init(ServerIP);
			CreateQue(UUIDque);
			channel.exchangeDeclare(broadcastExchange, "direct", true);
			channel.queueBind(UUIDque, broadcastExchange, "");

			QueueingConsumer consumer = new QueueingConsumer(channel);
			channel.basicConsume(UUIDque, false, consumer);
			while (true) {

				MyMessage recv = new MyMessage();
				QueueingConsumer.Delivery delivery = consumer.nextDelivery();
				channel.basicAck(delivery.getEnvelope().getDeliveryTag(), false);
				recv.FromByte(delivery.getBody());

				call.onNewMessage(recv);
			}

		} catch (IOException e) {
			e.printStackTrace();
		} catch (ShutdownSignalException e) {
			e.printStackTrace();
		} catch (ConsumerCancelledException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
