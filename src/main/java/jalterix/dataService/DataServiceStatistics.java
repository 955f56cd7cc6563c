/*
 * Gives the byte length of one field in a virtual volume statistics page, chosen by statistics
 * type and field index. getPageLenByIndex picks one of two {index, length} tables by type and
 * scans it. The tables are built from index constants in the two page classes, whose constructors
 * only keep the index and the byte array they receive.
 */
package jalterix.dataService;

public class DataServiceStatistics {

	/**
	 * Type codes accepted by getPageLenByIndex: 1 selects the generic table and 2 the migration
	 * table.
	 */
	static final int ME_OR_VV_GENERIC_STATISTICS = 1;
	static final int ME_OR_VV_MIGRATION_STATISTICS = 2;
	/**
	 * Each row is {page index, page length}.
	 */
	static final int [][] VIRTUAL_VOLUME_GENERIC_STATISTICS_PAGE_INDEX_MAP = {
		{VirtualVolume_GenericStatisticsPage.INDEX_TIME_WINDOW_LEN_IN_TICKS, 8},
		{VirtualVolume_GenericStatisticsPage.INDEX_TOTAL_BLOCK_ALLOCATED, 8},
		{VirtualVolume_GenericStatisticsPage.INDEX_TOTAL_READ, 8},
		{VirtualVolume_GenericStatisticsPage.INDEX_TOTAL_WRITE, 8},
		{VirtualVolume_GenericStatisticsPage.INDEX_TOTAL_WRITE_NO_BLOCK_ALLOCATED, 8},
		{VirtualVolume_GenericStatisticsPage.INDEX_TOTAL_WRITE_CAUSE_BLOCK_ALLOCATED, 8},
		{VirtualVolume_GenericStatisticsPage.INDEX_TOTAL_SECOTR_READ, 8},
		{VirtualVolume_GenericStatisticsPage.INDEX_TOTAL_SECOTR_WRITE, 8},
		{VirtualVolume_GenericStatisticsPage.INDEX_TOTAL_SECOTR_WRITE_NO_BLOCK_ALLOCATED, 8},
		{VirtualVolume_GenericStatisticsPage.INDEX_TOTAL_SECOTR_WRITE_CAUSE_BLOCK_ALLOCATE, 8},
	};

	/**
	 * Same {page index, page length} row layout as the generic table.
	 */
	static final int [][] VIRTUAL_VOLUME_MIGRATE_STATISTICS_PAGE_INDEX_MAP = {
		{VirtualVolume_MigrationStatisticsPage.INDEX_TIME_WINDOW_LEN_IN_TICKS, 8},
		{VirtualVolume_MigrationStatisticsPage.INDEX_TOTAL_REQUEST_MIGRATE_READ, 8},
		{VirtualVolume_MigrationStatisticsPage.INDEX_TOTAL_REQUEST_MIGRATE_WRITE, 8},
		{VirtualVolume_MigrationStatisticsPage.INDEX_TOTAL_SECTOR_MIGRATE_READ, 8},
		{VirtualVolume_MigrationStatisticsPage.INDEX_TOTAL_SECTOR_MIGRATE_WRITE, 8},
	};

	/**
	 * Returns -2 for a type other than 1 or 2, and -1 when the index has no row in the chosen
	 * table. Example: type 2 with index 7 gives 8, while type 1 with index 7 gives -1, because the
	 * generic table has no row for 7.
	 */
	public static int getPageLenByIndex(final int statisticeType, final int index) {
		int [][] map = null;
		switch(statisticeType) {
		case ME_OR_VV_GENERIC_STATISTICS:
			map = VIRTUAL_VOLUME_GENERIC_STATISTICS_PAGE_INDEX_MAP;
			break;
		case ME_OR_VV_MIGRATION_STATISTICS:
			map = VIRTUAL_VOLUME_MIGRATE_STATISTICS_PAGE_INDEX_MAP;
			break;
		default:
			break;
		}

		if(map == null) {
			return -2; // unknown statistics type
		}

		// A linear scan returns the length from the first row whose index matches.
		for(int i = 0; i < map.length; i++) {
			if(map[i][0] == index) {
				return map[i][1];
			}
		}

		return -1;
	}

	/**
	 * A non-static inner class, so a new instance needs an enclosing DataServiceStatistics object.
	 * Its static final int fields are compile-time constants, which Java allows in inner classes.
	 */
	public class VirtualVolume_GenericStatisticsPage {
		static final int INDEX_TIME_WINDOW_LEN_IN_TICKS = 0;
		static final int INDEX_TOTAL_BLOCK_ALLOCATED = 5;
		static final int INDEX_TOTAL_READ = 9;
		static final int INDEX_TOTAL_WRITE = 10;
		static final int INDEX_TOTAL_WRITE_NO_BLOCK_ALLOCATED = 11;
		static final int INDEX_TOTAL_WRITE_CAUSE_BLOCK_ALLOCATED = 12;
		static final int INDEX_TOTAL_SECOTR_READ = 17;
		static final int INDEX_TOTAL_SECOTR_WRITE = 18;
		static final int INDEX_TOTAL_SECOTR_WRITE_NO_BLOCK_ALLOCATED = 19;
		static final int INDEX_TOTAL_SECOTR_WRITE_CAUSE_BLOCK_ALLOCATE = 20;

		private int index = 0;
		private byte [] value = null;

		public VirtualVolume_GenericStatisticsPage(final int index, final byte [] value) {
			this.index = index;
			// Keeps the caller's array reference as given.
			this.value = value;

			// TODO: parsing
		}
	}

	public class VirtualVolume_MigrationStatisticsPage {
		static final int INDEX_TIME_WINDOW_LEN_IN_TICKS = 0;
		static final int INDEX_TOTAL_REQUEST_MIGRATE_READ = 5;
		static final int INDEX_TOTAL_REQUEST_MIGRATE_WRITE = 6;
		static final int INDEX_TOTAL_SECTOR_MIGRATE_READ = 7;
		static final int INDEX_TOTAL_SECTOR_MIGRATE_WRITE = 8;

		private int index = 0;
		private byte [] value = null;

		public VirtualVolume_MigrationStatisticsPage(final int index, final byte [] value) {
			this.index = index;
			this.value = value;

			// TODO: parsing
		}
	}
}
