/*
 * Keeps each player's challenge count and win count in a static array of 18 ints, mirrored one int
 * per record in a record store. Player n uses slot 2n for challenges and slot 2n+1 for wins,
 * stored as records 2n+1 and 2n+2 because record IDs start at 1. Both public methods load the
 * array lazily on first use. recordResult updates the array first and then writes only the changed
 * records.
 */
package com.valroto.chess;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * 棋手统计类（相关战绩统计）
 */
public final class ChallengeStats {
	/**
	 * 每个棋手的挑战次数与胜利次数
	 */
	private static int[] stats;
	
	/**
	 * 获取指定棋手的战绩（总战绩和胜率）
	 * @param qishou 棋手编号
	 */
	public static String getSummary(int qishou){
		String sum = "";
		if(stats==null){
			loadStats();
		}
		StringBuffer buff = new StringBuffer(sum);
		buff.append("挑战");
		buff.append(stats[(qishou<<1)]);
		buff.append("次 ");
		buff.append("胜率");
		// With no challenges the rate is shown as 0, which avoids dividing by zero.
		if(stats[(qishou<<1)]==0){
			buff.append(0);
		}else{
			// The rate is truncated, not rounded: 3 wins of 7 challenges gives 42.857, shown as
			// 42.
			int i = (int)((float)stats[(qishou<<1)+1]/stats[(qishou<<1)]*100);
			buff.append(i);
		}
		
		buff.append("%");
		sum = buff.toString();
		return sum;		
	}
	
	/**
	 * 战绩统计
	 * 
	 * @param qishou 被统计的棋手编号
	 * @param win 是否赢
	 */
	public static void recordResult(int qishou, boolean win){		
		if(stats==null){
			loadStats();
		}
		        
        RecordStore rs = null;
        try {
        	rs = RecordStore.openRecordStore("chinaasdhanji", true);
        	//挑战次数
            stats[(qishou<<1)]++;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
	        DataOutputStream dos = new DataOutputStream(bos);  
	        
            dos.writeInt(stats[(qishou<<1)]);
            byte[] data = bos.toByteArray();
            int len = data.length;
            rs.setRecord((qishou<<1)+1, data, 0, len); 
            
            //胜利次数
            if(win==true) {
            	stats[(qishou<<1)+1]++;
            	bos.reset();
            	dos.writeInt(stats[(qishou<<1)+1]);
            	// Reusing len is valid because writeInt always produces 4 bytes, the same length
            	// as the first record.
            	rs.setRecord((qishou<<1)+2, bos.toByteArray(), 0, len);
            
            }
        } catch(Exception e) {
            e.printStackTrace();            
        } finally {
        	close(rs);
        }
	}
	
	
	/**
	 * 加载棋手统计信息
	 */
	private static void loadStats() {
        RecordStore rs = null;
        try {           
        	rs = RecordStore.openRecordStore("chinaasdhanji", true);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);  
            // An empty store is seeded with 18 zero records so that later setRecord calls find
            // their IDs.
            if(rs.getNumRecords()==0){
            	stats = new int[18];
            	//所有记录初始为0
                dos.writeInt(0);
                byte[] data = bos.toByteArray();
                int len = data.length;
                for(int i=0;i<18;i++){
                	rs.addRecord(data, 0, len);
                }
                return;
            }
            // Each stored record holds one 4-byte int, so joining records 1 to 18 lets the next
            // loop read them back in slot order.
            for (int i=0; i<18; i++) {
            	byte[] data = rs.getRecord(i+1);
                dos.write(data);
            }
            ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
            DataInputStream dis = new DataInputStream(bis);
            if (stats==null){
            	stats = new int[18];
            }
            for(int i=0; i<18; i++) {
            	stats[i] =  dis.readInt();
            }
        } catch(Exception e) {
        	System.out.println(e.getMessage()+"\n取保存信息出现异常");
        	// On a read failure any unset array is filled with zeros, and the stored data is left
        	// as it is.
        	if (stats==null){
        		stats = new int[18];
        	}
        } finally {
        	close(rs);
        }
	}

	/**
	 * Close errors are printed rather than thrown, so callers can use close safely in finally
	 * blocks.
	 */
	private static void close(RecordStore rs) {
		try {
			if (rs != null) {
				rs.closeRecordStore();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
