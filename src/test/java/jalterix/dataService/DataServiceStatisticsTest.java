/*
 * Checks getPageLenByIndex: index 20 of generic and 8 of migration give 8, indexes 6 and 9 give
 * -1, and type 3 gives -2.
 */
package jalterix.dataService;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DataServiceStatisticsTest {

	@Test
	public void pageLengthByTypeAndIndex() {
		assertEquals(8, DataServiceStatistics.getPageLenByIndex(DataServiceStatistics.ME_OR_VV_GENERIC_STATISTICS, 20));
		assertEquals(8, DataServiceStatistics.getPageLenByIndex(DataServiceStatistics.ME_OR_VV_MIGRATION_STATISTICS, 8));
		assertEquals(-1, DataServiceStatistics.getPageLenByIndex(DataServiceStatistics.ME_OR_VV_GENERIC_STATISTICS, 6));
		assertEquals(-1, DataServiceStatistics.getPageLenByIndex(DataServiceStatistics.ME_OR_VV_MIGRATION_STATISTICS, 9));
		assertEquals(-2, DataServiceStatistics.getPageLenByIndex(3, 0));
	}
}
