/*
 * Keeps per-level play and win counts in an 18-int array, loaded lazily from a record store that
 * holds one 4-byte int per record. Entry 2·level is games played and 2·level+1 is wins, stored in
 * record id index + 1. formatRecord turns a level's pair into display text, and recordResult
 * increments the pair and writes the changed records back.
 */
package com.valroto.chess;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public final class GameRecords
{
    /**
     * Null until loadRecords; 18 entries cover levels 0 to 8.
     */
    private static int[] records;

    // 格式化记录
    public static String formatRecord( int level )
    {
        if ( records == null ) loadRecords();

        StringBuffer b = new StringBuffer( "" );
        b.append( "挑战" );
        // For level 2 entries 4 and 5 are used; 3 wins from 4 plays gives (int)(0.75 × 100) = 75.
        b.append( records[ level << 1 ] );
        b.append( "次 " );
        b.append( "胜率" );
        // Zero plays prints 0 instead of dividing by zero.
        if ( records[ level << 1 ] == 0 )
            b.append( 0 );

        else
            b.append( (int)( records[ (level << 1) + 1 ] / (float)records[ level << 1 ] * 100 ));

        b.append( "%" );

        return b.toString();
    }

    // 更新战绩
    public static void recordResult( int level, boolean win )
    {
    	
        if ( records == null )
            loadRecords();

        RecordStore store = null;
        try
        {
    		store = RecordStore.openRecordStore("chinadsfzhuqiui",true);

            // The play count is written on every call, the win count only when win is true.
            ++records[ level << 1 ];

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream( bos );

            dos.writeInt( records[ level << 1 ] );
            byte[] data = bos.toByteArray();

            store.setRecord(1 + (level << 1), data, 0, data.length);

            if ( win )
            {
            	++records[ ( level << 1 ) + 1];
                // reset empties the stream so data holds only the new win count.
                bos.reset();
                dos.writeInt( records[ (level << 1) + 1 ] );
                data = bos.toByteArray();

                store.setRecord( 2 + (level << 1), data, 0, data.length);
            }
        }
        catch ( Exception ex )
        {
            ex.printStackTrace();
        }
        finally
        {
            close( store );
        }
    }

    private static void loadRecords()
    {
        RecordStore store = null;
        try
        {
    		store = RecordStore.openRecordStore( "chinadsfzhuqiui",true);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream( bos );
            DataInputStream dis;

            // 读取记录
            if ( store.getNumRecords() == 0 )
            {
                // 创建初始战绩
                records = new int[18];

                dos.writeInt(0);

                byte[] data = bos.toByteArray();
                int len = data.length;
                for ( int i = 0; i < 18; ++i )
                    store.addRecord(data, 0, len);
                return;
            }
            // All 18 records are joined into one stream and read back in order, so each record
            // must hold exactly one int.
            for (int k = 0; k < 18; ++k ) { 
                dos.write( store.getRecord(1 + k ) );
            }

            dis = new DataInputStream( new ByteArrayInputStream(bos.toByteArray()));

            if ( records == null )
                records = new int[18];

            for (int k = 0; k < 18; ++k ) {
                records[ k ] = dis.readInt();
            }
        }
        catch ( Exception ex )
        {
            // On any failure the array falls back to zeros so formatRecord and recordResult still
            // have one to index.
            System.out.println( ex.getMessage() + "\n取保存信息出现异常" );
            if ( records == null )
                records = new int[18];
        }
        finally
        {
            close( store );
        }
    }

    /**
     * Errors while closing are only printed, so callers never see them.
     */
    private static void close( RecordStore store )
    {
        try
        {
            if ( store != null )
                store.closeRecordStore();
        }
        catch ( Exception ex )
        {
            ex.printStackTrace();
        }
    }


}
