/*
 * Persists pingbacks by serializing each one into a blob and writing it through the
 * ContentResolver at the pingback_storage URI, with its send-policy ordinal and delay target time
 * stored as queryable columns. Reads filter by type, excluded ids and target time, and rebuild
 * Pingback objects from the blobs. Rows that decode to null or fail validation are deleted during
 * a read. Once handleError has disabled the source, every method returns its empty default without
 * touching storage.
 */
package org.velreren.android.pingback.internal.db;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.SendPolicy;
import org.velreren.android.pingback.internal.log.PingbackLogger;

/**
 * An implementation of {@link PingbackDataSource} using SQLite DB
 */
class SQLitePingbackDataSource implements PingbackDataSource {
    private static final String TAG = "PingbackManager.PingbackSQLiteDataSource";
    /**
     * This is the error budget that handleError spends before an IllegalArgumentException can
     * disable the source.
     */
    private static final int MAX_ERRORS = 10;
    private static final String[] columns = new String[] {
            "_id",
            "type",
            "target_timestamp",
            "object"
    };
    /**
     * Only handleError changes this flag, and only from true to false. After that, no reads or
     * writes reach the provider.
     */
    private boolean enabled = true;
    private Context context;
    private Uri storageUri;
    private int remainingErrors = MAX_ERRORS;

    SQLitePingbackDataSource(Context context) {
        PingbackContentProvider.init(context);
        this.context = context;
        // This must follow init, since the authority is null until init sets it.
        this.storageUri = Uri.parse("content://" + PingbackContentProvider.authority + "/pingback_storage");
    }

    private void handleError(final Exception e, final String place, final Object detail) {
        PingbackLogger.error(TAG, e);
        // An IllegalArgumentException disables the source only once the budget is spent. Every
        // other case decrements the budget and reports the failure with its place tag. For
        // example, after ten failures of any kind the budget is 0, and the next
        // IllegalArgumentException sets enabled to false.
        if (e instanceof IllegalArgumentException && remainingErrors <= 0) {
            enabled = false;
        } else {
            remainingErrors--;
            org.velreren.android.pingback.internal.util.PingbackLogger.log(place, String.valueOf(detail), e, true);
        }
    }

    public void close() {

    }

    @Override
    public long insert(final Pingback pingback) {
        // Returns 0 when nothing is attempted (a null pingback or a disabled source), -1 when the
        // insert fails or yields no URI, and otherwise the row id parsed from the returned URI.
        long id = 0;
        if (pingback != null && enabled) {
            final ContentValues args = toContentValues(pingback);
            id = -1;
            try {
                final Uri uri = context.getContentResolver().insert(storageUri, args);
                if (uri != null) {
                    id = ContentUris.parseId(uri);
                }
                PingbackLogger.debug(TAG, "Pingback inserted with id: ", id);
            } catch (Exception e) {
                handleError(e, "PM_db_insert_failure", String.valueOf(pingback));
            }
        }
        return id;
    }

    @Override
    public int insertAll(final List<Pingback> pingbacks) {
        int count = 0;
        if (enabled) {
            if (pingbacks != null && !pingbacks.isEmpty()) {
                final ArrayList<ContentProviderOperation> operations = new ArrayList<>(pingbacks.size());
                try {
                    for (final Pingback pingback : pingbacks) {
                        operations.add(ContentProviderOperation.newInsert(storageUri)
                                .withValues(toContentValues(pingback)).build());
                    }
                    // All inserts go to the provider in one applyBatch call. If it throws, results
                    // is never read and count stays 0.
                    final ContentProviderResult[] results = context.getContentResolver().applyBatch(
                            PingbackContentProvider.authority, operations);
                    for (final ContentProviderResult result : results) {
                        // The provider returns a URI ending in -1 when the helper's insert fails,
                        // so only non-negative ids are counted.
                        if (ContentUris.parseId(result.uri) >= 0) {
                            count++;
                        }
                    }
                } catch (Exception e) {
                    handleError(e, "PM_db_insert_multiple_failure", pingbacks);
                }
            }
        }
        return count;
    }

    public int deleteByIds(final List<Long> ids) {
        int affected = 0;
        if (enabled && ids != null && !ids.isEmpty()) {
            int count = 0;
            final String[] idStrings = new String[ids.size()];
            for (Long id : ids) {
                // Ids of -1 mark unsaved pingbacks and are skipped. Each kept id is quoted, so the
                // ids 4, 7 and 9 give the clause _id IN ('4','7','9').
                if (id != -1) {
                    idStrings[count++] = "'" + id + "'";
                }
            }

            final StringBuilder where =
                    new StringBuilder().append("_id").append(" IN (").append(TextUtils.join(",", idStrings))
                            .append(")");

            try {
                affected = context.getContentResolver().delete(storageUri, where.toString(), null);
            } catch (Exception e) {
                handleError(e, "PM_db_deleteById_failure", ids);
            }

            if (PingbackLogger.isEnabled()) {
                PingbackLogger
                        .debug(TAG, "deletePingbacks, affected: ", affected, " Ids: ", Arrays.toString(idStrings));
            }
        }
        return affected;
    }

    @Override
    public int delete(final List<Pingback> sent) {
        int affected = 0;
        if (enabled) {
            if (sent != null && !sent.isEmpty()) {
                final List<Long> ids = new ArrayList<>();
                final Iterator<Pingback> iterator = sent.iterator();
                while (iterator.hasNext()) {
                    final Pingback item = iterator.next();
                    // Pingbacks without a stored id (-1) are removed from the caller's own list,
                    // so sent must be modifiable. On return, sent holds only the pingbacks whose
                    // rows were targeted.
                    if (item.getId() == -1) {
                        iterator.remove();
                    } else {
                        ids.add(item.getId());
                    }
                }
                if (!ids.isEmpty()) {
                    affected = deleteByIds(ids);
                }
            }
        }
        return affected;
    }

    @Override
    public List<Pingback> getDelayedPingbacks(final long currentTime) {
        // Delayed pingbacks are those with the DELAY policy whose target time is at or before
        // currentTime, with no count limit.
        return getPingbacksBefore(SendPolicy.DELAY.ordinal(), Integer.MAX_VALUE, currentTime);
    }


    @Override
    public List<Pingback> getPingbacks(int policy, int maxCount) {
        // A targetTime of 0 turns off the time filter, so rows come back newest id first.
        return queryPingbacks(policy, maxCount, null, 0);
    }

    @Override
    public List<Pingback> getPingbacksBefore(int policy, int maxCount, long targetTime) {
        return queryPingbacks(policy, maxCount, null, targetTime);
    }

    /**
     * 从 DB 中查询数据
     *
     * @param policy     Pingback 的类型，小于 0 时不限类型
     * @param limit      限制数目，不大于 0 时不限数目
     * @param excerpts   需要排除的数据ID
     * @param targetTime 目标时间上限，不大于 0 时不限时间
     * @return 符合条件的数据
     */
    public List<Pingback> queryPingbacks(final int policy, final int limit, final List<String> excerpts,
                                         long targetTime) {
        final List<Pingback> pingbacks = new ArrayList<>();
        if (enabled) {
            Cursor c = null;
            List<Long> filterIds = null;
            try {
                final StringBuilder where = new StringBuilder();
                final List<String> bindArgs = new ArrayList<>();
                // Clauses are joined with AND in a fixed order: type, then excluded ids, then
                // target time. bindArgs must follow the same order as the ? marks, so the type
                // argument is added before the time argument.
                if (policy >= 0) {
                    where.append("type").append("=?");
                    bindArgs.add(String.valueOf(policy));
                }
                if (excerpts != null && !excerpts.isEmpty()) {
                    if (where.length() > 0) {
                        where.append(" AND ");
                    }
                    where.append("_id").append(" NOT IN (").append(TextUtils.join(",", excerpts))
                            .append(")");
                }

                String sortOrder;
                if (targetTime > 0) {
                    if (where.length() > 0) {
                        where.append(" AND ");
                    }
                    where.append("target_timestamp").append("<=?");
                    bindArgs.add(String.valueOf(targetTime));
                    // With a time bound, the latest target times come first. For example, policy
                    // 1, limit 20 and time T give type=? AND target_timestamp<=? with args [1, T]
                    // and the order target_timestamp DESC LIMIT 20.
                    sortOrder = "target_timestamp DESC";
                } else {
                    sortOrder = "_id DESC";
                }

                if (limit > 0) {
                    // ContentResolver.query has no limit parameter, so LIMIT rides on the sort
                    // order. The provider passes that string to SQLiteDatabase as orderBy, where
                    // it ends up after ORDER BY.
                    sortOrder = sortOrder + " LIMIT " + limit;
                }

                c = context.getContentResolver().query(storageUri, columns, where.toString(),
                        bindArgs.toArray(new String[0]), sortOrder);
                if (c != null) {
                    // Collects the ids of rows that decode to null or fail isValid. It is created
                    // only when a cursor comes back.
                    filterIds = new ArrayList<>();
                    while (c.moveToNext()) {
                        final Pingback pingback = cursorToPingback(c, filterIds);
                        if (pingback != null) {
                            pingbacks.add(pingback);
                        }
                    }
                }

            } catch (Exception e) {
                PingbackLogger.error(TAG, e);
                // A query failure keeps the pingbacks decoded so far and the ids already
                // collected, so those ids are still deleted below.
                handleError(e, "PM_db_getPingbacks",
                        String.format(Locale.SIMPLIFIED_CHINESE, "type: %d, limit: %d, excludedIds: %s, targetTime: %d",
                                policy, limit, (excerpts == null ? "EMPTY" : TextUtils.join(",", excerpts)), targetTime));
            } finally {
                closeCursor(c);
            }

            if (PingbackLogger.isEnabled()) {
                PingbackLogger.verbose(TAG, "getPingbacks: ", pingbacks.size(), " pingbacks");
            }

            // Bad rows are deleted after the cursor is closed, so later queries do not return them
            // again.
            if (filterIds != null && !filterIds.isEmpty()) {
                final int deleted = deleteByIds(filterIds);
                PingbackLogger.verbose(TAG, "Failed to convert persistent Pingback: ", String.valueOf(filterIds.size()),
                        "; Deleted ", String.valueOf(deleted));
            }
        }
        return pingbacks;
    }

    /**
     * 将 Cursor 转成 {@link Pingback}
     */
    private Pingback cursorToPingback(final Cursor c, final List<Long> data) {
        Pingback pingback = null;
        // A null blob returns null without recording the id, so that row is skipped but kept in
        // the table.
        final byte[] blob = c.getBlob(c.getColumnIndexOrThrow("object"));
        if (blob != null) {
            try {
                // deserialize returns null on a read failure, which falls to the else branch and
                // marks the row for deletion.
                pingback = SerializationUtil.deserialize(blob);
                final long id = c.getLong(c.getColumnIndexOrThrow("_id"));
                if (pingback != null && isValid(pingback)) {
                    // The row id is copied onto the object so that a later delete can find its
                    // row.
                    pingback.setId(id);
                } else {
                    pingback = null;
                    // filter invalid or illegal pingback
                    if (data != null) {
                        data.add(id);
                    }
                }
            } catch (Exception e) {
                PingbackLogger.error(TAG, e);
            }
        }
        return pingback;
    }

    @Override
    public int countByType(int policy) {
        int count = 0;
        Cursor c = null;
        if (enabled) {
            StringBuilder where = null;
            String[] args = null;
            if (policy >= 0) {
                where = new StringBuilder().append("type").append("=?");
                args = new String[] {String.valueOf(policy)};
            }
            try {
                c = context.getContentResolver()
                        .query(storageUri, columns, where == null ? null : where.toString(), args, null);
                // Counts by fetching every matching row and reading the cursor size. A negative
                // policy counts all rows.
                count = c == null ? 0 : c.getCount();
            } catch (Exception e) {
                PingbackLogger.error(TAG, e);
            } finally {
                closeCursor(c);
            }
        }

        return count;
    }

    /**
     * 将 {@link Pingback} 转成 {@link ContentValues}
     */
    private static ContentValues toContentValues(final Pingback pingback) {
        final ContentValues values = new ContentValues();
        // Only an assigned id is written, so a new pingback gets a fresh row id, while a known one
        // replaces its row through the helper's CONFLICT_REPLACE.
        if (pingback.isIdAssigned()) {
            values.put("_id", pingback.getId());
        }
        values.put("type", pingback.getSendPolicy().ordinal());
        values.put("target_timestamp", pingback.getDelayTargetTime());
        // The type and target_timestamp columns copy values from the pingback so they can be
        // filtered in SQL, while the blob carries the whole object.
        values.put("object", SerializationUtil.serialize(pingback));
        return values;
    }

    private static void closeCursor(final Cursor c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
                // Ignored
            }
        }
    }

    private static boolean isValid(final Pingback pingback) {
        // Rows lacking a batch type, a send policy or a method count as invalid, and
        // queryPingbacks deletes them.
        return (pingback != null) && (pingback.getBatchType() != null) && (pingback.getSendPolicy() != null) && (pingback
                .getMethod() != null);
    }
}
