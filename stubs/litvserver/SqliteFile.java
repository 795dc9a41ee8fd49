// Stand-in for the live-TV SDK's backend: writes the EPG database file that the SDK
// downloads (zipped) and opens read-only with SQLite. Not the real service.
package litvserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes a small SQLite 3 database file (format as documented by SQLite: 100-byte header, table
 * b-trees of 4096-byte pages, records of serial types) holding plain tables with rowids; no
 * indexes. A table takes leaf pages under at most one interior page, which is plenty for the
 * stand-in's few channels and three days of programmes.
 */
final class SqliteFile {

    private static final int PAGE = 4096;
    /** Largest payload kept on a table leaf page without overflow pages (usable size - 35). */
    private static final int MAX_LOCAL = PAGE - 35;

    private final List<String[]> master = new ArrayList<>();      // name, create sql
    private final List<List<Object[]>> contents = new ArrayList<>();

    /** Adds a table; columns are "name TYPE" and each row holds Long/Integer, String, Double or null. */
    void table(String name, String[] columns, List<Object[]> rows) {
        StringBuilder sql = new StringBuilder("CREATE TABLE \"").append(name).append("\" (");
        for (int i = 0; i < columns.length; i++) {
            sql.append(i == 0 ? "" : ", ").append(columns[i]);
        }
        master.add(new String[]{name, sql.append(")").toString()});
        contents.add(rows);
    }

    byte[] toBytes() {
        List<byte[]> pages = new ArrayList<>();
        pages.add(new byte[PAGE]);                       // page 1: header + sqlite_master
        List<Object[]> masterRows = new ArrayList<>();
        for (int t = 0; t < master.size(); t++) {
            int root = writeTree(pages, contents.get(t));
            String[] m = master.get(t);
            masterRows.add(new Object[]{"table", m[0], m[0], (long) root, m[1]});
        }
        List<byte[]> cells = cells(masterRows);
        if (!fits(cells, PAGE - 100 - 8)) {
            throw new IllegalStateException("schema does not fit on page 1");
        }
        byte[] first = pages.get(0);
        writeLeaf(first, 100, cells);
        header(first, pages.size());
        byte[] file = new byte[pages.size() * PAGE];
        for (int i = 0; i < pages.size(); i++) {
            System.arraycopy(pages.get(i), 0, file, i * PAGE, PAGE);
        }
        return file;
    }

    /** Writes the rows as leaf pages (and one interior page above them when needed); returns the root page number. */
    private static int writeTree(List<byte[]> pages, List<Object[]> rows) {
        List<byte[]> all = cells(rows);
        List<Integer> leafPages = new ArrayList<>();
        List<Long> leafMaxRowid = new ArrayList<>();
        int i = 0;
        do {
            List<byte[]> leaf = new ArrayList<>();
            while (i < all.size() && fits(concat(leaf, all.get(i)), PAGE - 8)) {
                leaf.add(all.get(i++));
            }
            byte[] page = new byte[PAGE];
            writeLeaf(page, 0, leaf);
            pages.add(page);
            leafPages.add(pages.size());
            leafMaxRowid.add((long) i);                  // rowids are 1..n in row order
        } while (i < all.size());
        if (leafPages.size() == 1) {
            return leafPages.get(0);
        }
        byte[] interior = new byte[PAGE];
        int n = leafPages.size() - 1;
        int content = PAGE;
        int ptr = 12;
        for (int k = 0; k < n; k++) {
            byte[] key = varint(leafMaxRowid.get(k));
            content -= 4 + key.length;
            if (content < 12 + 2 * n) {
                throw new IllegalStateException("table too large for the stand-in's database writer");
            }
            put32(interior, content, leafPages.get(k));
            System.arraycopy(key, 0, interior, content + 4, key.length);
            put16(interior, ptr, content);
            ptr += 2;
        }
        interior[0] = 0x05;
        put16(interior, 3, n);
        put16(interior, 5, content);
        put32(interior, 8, leafPages.get(n));
        pages.add(interior);
        return pages.size();
    }

    private static List<byte[]> concat(List<byte[]> list, byte[] more) {
        List<byte[]> copy = new ArrayList<>(list);
        copy.add(more);
        return copy;
    }

    private static boolean fits(List<byte[]> cells, int room) {
        int used = 0;
        for (byte[] c : cells) {
            used += c.length + 2;
        }
        return used <= room;
    }

    /** Table leaf cells: payload size, rowid (1..n), record. */
    private static List<byte[]> cells(List<Object[]> rows) {
        List<byte[]> cells = new ArrayList<>();
        long rowid = 0;
        for (Object[] row : rows) {
            byte[] record = record(row);
            if (record.length > MAX_LOCAL) {
                throw new IllegalStateException("row too long for one page");
            }
            byte[] a = varint(record.length);
            byte[] b = varint(++rowid);
            byte[] cell = new byte[a.length + b.length + record.length];
            System.arraycopy(a, 0, cell, 0, a.length);
            System.arraycopy(b, 0, cell, a.length, b.length);
            System.arraycopy(record, 0, cell, a.length + b.length, record.length);
            cells.add(cell);
        }
        return cells;
    }

    private static void writeLeaf(byte[] page, int at, List<byte[]> cells) {
        int content = PAGE;
        int ptr = at + 8;
        for (byte[] c : cells) {
            content -= c.length;
            System.arraycopy(c, 0, page, content, c.length);
            put16(page, ptr, content);
            ptr += 2;
        }
        page[at] = 0x0D;
        put16(page, at + 3, cells.size());
        put16(page, at + 5, content);
    }

    private static byte[] record(Object[] row) {
        List<byte[]> types = new ArrayList<>();
        List<byte[]> bodies = new ArrayList<>();
        for (Object v : row) {
            if (v == null) {
                types.add(varint(0));
                bodies.add(new byte[0]);
            } else if (v instanceof String) {
                byte[] s = ((String) v).getBytes(StandardCharsets.UTF_8);
                types.add(varint(13 + 2L * s.length));
                bodies.add(s);
            } else if (v instanceof Double) {
                types.add(varint(7));
                bodies.add(bigEndian(Double.doubleToLongBits((Double) v), 8));
            } else {
                long n = ((Number) v).longValue();
                int[] sizes = {0, 1, 2, 3, 4, 6, 8};
                if (n == 0 || n == 1) {
                    types.add(varint(8 + n));
                    bodies.add(new byte[0]);
                } else {
                    for (int type = 1; type <= 6; type++) {
                        int size = sizes[type];
                        long lim = 1L << (size * 8 - 1);
                        if (size == 8 || (n >= -lim && n < lim)) {
                            types.add(varint(type));
                            bodies.add(bigEndian(n, size));
                            break;
                        }
                    }
                }
            }
        }
        int typeBytes = 0;
        for (byte[] t : types) {
            typeBytes += t.length;
        }
        int headerSize = typeBytes + 1;
        while (varint(headerSize).length + typeBytes != headerSize) {
            headerSize = varint(headerSize).length + typeBytes;
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        out.writeBytes(varint(headerSize));
        types.forEach(out::writeBytes);
        bodies.forEach(out::writeBytes);
        return out.toByteArray();
    }

    /** SQLite varint for 0 <= v < 2^56: 7 bits a byte, high bit set on all but the last. */
    private static byte[] varint(long v) {
        int n = 1;
        while (n < 8 && (v >>> (7 * n)) != 0) {
            n++;
        }
        byte[] b = new byte[n];
        for (int i = n - 1; i >= 0; i--) {
            b[i] = (byte) ((v & 0x7F) | (i == n - 1 ? 0 : 0x80));
            v >>>= 7;
        }
        return b;
    }

    private static byte[] bigEndian(long v, int size) {
        byte[] b = new byte[size];
        for (int i = size - 1; i >= 0; i--) {
            b[i] = (byte) v;
            v >>= 8;
        }
        return b;
    }

    private static void header(byte[] p, int pageCount) {
        byte[] magic = "SQLite format 3\0".getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(magic, 0, p, 0, 16);
        put16(p, 16, PAGE);
        p[18] = 1;                 // write version: legacy
        p[19] = 1;                 // read version: legacy
        p[21] = 64;                // payload fractions, fixed by the format
        p[22] = 32;
        p[23] = 32;
        put32(p, 24, 1);           // file change counter
        put32(p, 28, pageCount);   // database size in pages
        put32(p, 40, 1);           // schema cookie
        put32(p, 44, 4);           // schema format 4
        put32(p, 56, 1);           // text encoding UTF-8
        put32(p, 92, 1);           // version-valid-for = change counter
        put32(p, 96, 3040000);     // SQLite version number that "wrote" the file
    }

    private static void put16(byte[] b, int at, int v) {
        b[at] = (byte) (v >> 8);
        b[at + 1] = (byte) v;
    }

    private static void put32(byte[] b, int at, int v) {
        b[at] = (byte) (v >> 24);
        b[at + 1] = (byte) (v >> 16);
        b[at + 2] = (byte) (v >> 8);
        b[at + 3] = (byte) v;
    }
}
