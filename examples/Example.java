/*
 * Parses two in-memory UTF-8 documents, copies each one's id and title into a two-column XTable,
 * wraps that table in an SDXData, turns it into transfer bytes and rebuilds an SDXData from them
 * before printing the first table.
 */
import com.lormero.dbutil.data.scd.Scd;
import com.lormero.dbutil.data.scd.ScdNakedReader;
import com.lormero.dbutil.data.xdata.SDXData;
import com.lormero.dbutil.data.xdata.XTable;

import java.io.ByteArrayInputStream;

/**
 * Reads two SCD documents, carries their ids and titles in an SDXData table and reads it back.
 */
public class Example {
	public static void main(String[] args) throws Exception {
		String scds = "<DOCID>1001\n<Title>Blue pen\n<Price>2.50\n"
				+ "<DOCID>1002\n<Title>Red notebook\n<Price>4.00\n";
		ScdNakedReader reader = new ScdNakedReader(new ByteArrayInputStream(scds.getBytes("UTF-8")));
		XTable table = new XTable("DOCID", "Title");
		Scd scd;
		// The loop ends when readNext returns null, after the second document.
		while ((scd = reader.readNext(new Scd())) != null) {
			table.addRow(scd.getDocId(), scd.getField(Scd.METANAME_TITLE));
		}
		reader.close();

		SDXData data = new SDXData();
		data.addTable(table);
		byte[] bytes = data.toTransferBytes();
		SDXData received = new SDXData(bytes);
		System.out.print(received.getTable(0).toFormattedString());
	}
}
