/*
 * Deletes rows of the bytes table that are old enough and no longer referenced. doRun picks a
 * cutoff row from the Bytes records matching a createTimestamp filter, takes its id as the
 * threshold and runs one delete statement built by createSql. createSql scans every registered
 * entity class for persistent fields annotated with BytesReference and excludes any id those
 * fields still hold below the threshold. Row counts taken before and after the delete are reported
 * through setStatus.
 */
package com.briverex.core.job;

import com.briverex.core.framework.AppFramework;
import com.briverex.core.persistency.annotations.BytesReference;
import com.briverex.core.persistency.beans.Bytes;
import com.briverex.core.persistency.helper.PersistentFieldHelper;
import com.briverex.core.persistency.order.Order;
import com.briverex.core.persistency.order.OrderItem;
import com.briverex.core.persistency.values.KeyedValue;

import java.lang.reflect.Field;
import java.util.List;

/**
 * This cleaner removes bytes records older than {@link BytesRecordsCleanup#BYTES_RECORDS_TIMEOUT_IN_MS} which are not referenced
 * anywhere anymore.
 */
public class BytesRecordsCleanup extends Job {

    /**
     * Timeout to delete bytes rows. Delete only bytes records older than this timeout and only if not referenced anywhere anymore.
     */
    private static final long BYTES_RECORDS_TIMEOUT_IN_MS = 87600000L;

    @Override
    public void doRun() {

        // The filter value is now minus the timeout; with now = 100,000,000 ms it is 100,000,000 -
        // 87,600,000 = 12,400,000.
        Long timeoutDate = System.currentTimeMillis() - BYTES_RECORDS_TIMEOUT_IN_MS;
        // Sorted descending on createTimestamp and limited to 1, so only the first matching row in
        // that order is fetched; its id, not its timestamp, becomes the threshold.
        List<Bytes> oldestRecord = AppFramework.getPersistency()
                                               .findAllSortedLimited(Bytes.class, new KeyedValue("createTimestamp", timeoutDate), new OrderItem("createTimestamp",
                                                                                                                                                Order.DESCENDING), 1);
        // Counted before deleting so the number removed can be reported as the difference of the
        // two counts.
        int countBytes = AppFramework.getPersistency().count(Bytes.class, null);
        // With no matching row nothing is deleted and only the current count is reported.
        if (oldestRecord.size() > 0) {
            Long timeStampOldestBytesRecord = oldestRecord.get(0).id;
            AppFramework.setStatus("Deleting not used bytes records with id < " + timeStampOldestBytesRecord);

            String sql = createSql(timeStampOldestBytesRecord);
            AppFramework.getPersistency().execute(sql);
            //count new amount of bytes
            int countBytesAfter = AppFramework.getPersistency().count(Bytes.class, null);
            AppFramework.setStatus("BytesRecordsCleanup: cleaned " + (countBytes - countBytesAfter) + " bytes records, " + countBytesAfter + " bytes records left.");
        } else {
            AppFramework.setStatus("BytesRecordsCleanup: No old enough bytes records found to consider for deletion"
                                   + ", " + AppFramework.getPersistency().count(Bytes.class, null) + " bytes records found.");
        }
    }

    /**
     * Query looks like this:
     *
     * <code>
     * delete from bytes where id < 1441361874173 and id not in
     * (select bytesField1 from Table1 where bytesField1 < 1441361874173
     * union select bytesField2 from Table2 where bytesField2 < 1441361874173
     * )
     * </code>
     */
    private String createSql(Long timeStampOldestBytesRecord) {
        // Every registered entity class is scanned, so a new entity with a BytesReference field is
        // protected from deletion without changes here.
        List<Class> tableClasses = AppFramework.getPersistency().getRegistry().getEntityClasses();
        StringBuilder sb = new StringBuilder();
        sb.append("delete from bytes where id < ").append(timeStampOldestBytesRecord).append(" and id not in (");
        // first suppresses the union keyword before the first subselect, so n referencing fields
        // produce n selects joined by n - 1 unions.
        boolean first = true;
        for (Class<?> tableClass : tableClasses) {
            List<Field> allFields = PersistentFieldHelper.getPersistentFields(tableClass);
            for (Field field : allFields) {
                BytesReference reference = field.getAnnotation(BytesReference.class);
                if (reference != null) {
                    if (first) {
                        first = false;
                    } else {
                        sb.append(" union ");
                    }
                    sb.append("select ").append(field.getName());
                    // The table name is the entity's simple class name, so the query only works
                    // where the persistency layer names tables that way.
                    sb.append(" from ").append(tableClass.getSimpleName());
                    // Each subselect is limited to values below the threshold, the only ids the
                    // outer "id <" condition can delete.
                    sb.append(" where ").append(field.getName()).append(" < ").append(timeStampOldestBytesRecord);
                    sb.append("\n");
                }
            }
        }
        sb.append(")");
        return sb.toString();
    }
}
