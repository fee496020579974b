package app.ui;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ProjectArchive {
    private final WorkbookStrings catalog;
    private File directory;
    private final List<SheetGroup> entries = new ArrayList<>();

    private static final String[] decodedStrings;

    // decodes the length-prefixed parts of two encoded strings, each with its own key
    static {
        String[] values = new String[9];
        int count = 0;
        String data = "";
        int length = data.length();
        char partLength = '\u0005';
        int pos = -1;
        int key = 56;
        boolean lastPart = false;
        while (length > 0) {
            pos++;
            char[] chars = data.substring(pos, pos + partLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 81;
                        break;
                    case 1:
                        mask = 76;
                        break;
                    case 2:
                        mask = 10;
                        break;
                    case 3:
                        mask = 65;
                        break;
                    case 4:
                        mask = 79;
                        break;
                    case 5:
                        mask = 83;
                        break;
                    default:
                        mask = 93;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            values[count++] = new String(chars).intern();
            pos += partLength;
            if (pos < length) {
                partLength = data.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            length = data.length();
            partLength = '\u0005';
            pos = -1;
            key = 30;
            lastPart = true;
        }
        decodedStrings = values;
    }

    public ProjectArchive() {
        this.catalog = new WorkbookStrings();
    }

    private ProjectArchive(File directory) throws IOException, ArchiveOpenException {
        this.directory = directory;
        String contentDirName = decodedStrings[4];
        File contentDir = new File(directory, contentDirName);
        String catalogName = decodedStrings[2];
        File catalogFile = new File(contentDir, catalogName);
        this.catalog = new WorkbookStrings(catalogFile);
        unpack(contentDir);
    }

    private void unpack(File contentDir) throws IOException, ArchiveOpenException {
        try {
            String indexName = decodedStrings[6];
            File indexFile = new File(contentDir, indexName);
            TokenParser parser = new TokenParser();
            String handlerKey = decodedStrings[8];
            ProgressListener listener = new ProgressListener(this);
            parser.register(handlerKey, listener);
            parser.parse(indexFile);
            String groupDirName = decodedStrings[1];
            File groupDir = new File(contentDir, groupDirName);
            for (int i = 0; i < entries.size(); i++) {
                SheetGroup e = entries.get(i);
                StringBuilder sb = new StringBuilder();
                sb.append(decodedStrings[5]);
                sb.append(1 + i);
                sb.append(decodedStrings[3]);
                String fileName = sb.toString();
                File f = new File(groupDir, fileName);
                e.writeTo(f);
            }
        } catch (ParseException2 e) {
            throw new ArchiveOpenException();
        }
    }

    public static ProjectArchive open(String archiveDir) throws IOException, ArchiveOpenException {
        if (!archiveDir.endsWith(decodedStrings[0])) {
            return null;
        }
        String prefix = null;
        File dir = Files.createTempDirectory(prefix).toFile();
        dir.deleteOnExit();
        try {
            extractZip(dir, archiveDir);
            return new ProjectArchive(dir);
        } finally {
            deleteRecursively(dir);
        }
    }

    private static void deleteRecursively(File f) {
        if (f == null) return;
        File[] kids = f.listFiles();
        if (kids != null) {
            for (File k : kids) {
                deleteRecursively(k);
            }
        }
        f.delete();
    }

    public static ProjectArchive openFile(File archiveDir) throws IOException, ArchiveOpenException {
        String abs = archiveDir.getAbsolutePath();
       return open(abs);
    }

    public void save(File out) throws IOException {
        String parent = out.getParent();
        String name = out.getName();
        String suffix = decodedStrings[7];
        String baseName = name;
        if (name.endsWith(suffix)) {
            baseName = name.substring(0, name.length() - suffix.length());
        } else {
            StringBuilder fb = new StringBuilder();
            fb.append(baseName);
            fb.append(decodedStrings[7]);
            String merged = fb.toString();
            out = new File(parent, merged);
        }
        try {
            this.directory = Files.createTempDirectory(baseName).toFile();
            directory.deleteOnExit();
            directory.mkdirs();
            int s = entries.size();
            SizeWriter.write(directory, s);
            ManifestWriter.write(directory);
            MetaWriter.write(directory, entries);
            ReportWriter3.writeSummaryReport(directory, this);
            writeZip(directory, out);
        } finally {
            deleteRecursively(directory);
        }
    }

    private static void extractZip(File outDir, String zipPath) throws IOException {
        byte[] buf = new byte[16768];
        try(BufferedInputStream bis = new BufferedInputStream(new FileInputStream(new File(zipPath)));
            ZipInputStream zis = new ZipInputStream(bis);) {
            ZipEntry ze;
            while ((ze = zis.getNextEntry()) != null) {
                String rel = ze.getName();
                int slash = rel.lastIndexOf('/');
                if (slash > 0) {
                    String dir = rel.substring(0, slash);
                    entryFile(outDir, dir).mkdirs();
                }
                if (ze.isDirectory()) continue;
                File outFile = entryFile(outDir, ze.getName());
                try(FileOutputStream fos = new FileOutputStream(outFile);
                    BufferedOutputStream bos = new BufferedOutputStream(fos, 16768);) {
                    int len;
                    while ((len = zis.read(buf)) >= 0) {
                        bos.write(buf, 0, len);
                    }
                    bos.flush();
                }
            }
        }
    }

    private static File entryFile(File outDir, String name) throws IOException {
        File f = new File(outDir, name);
        String base = outDir.getCanonicalPath() + File.separator;
        if (!f.getCanonicalPath().startsWith(base)) {
            throw new IOException("Entry is outside of the target directory: " + name);
        }
        return f;
    }

    private void writeZip(File dir, File out) throws IOException {
        try (FileOutputStream fos = new FileOutputStream(out);
             BufferedOutputStream bos = new BufferedOutputStream(fos);
             ZipOutputStream zos = new ZipOutputStream(bos)) {
            addToZip(zos, dir, null);
            zos.flush();
        }
    }

    private static void addToZip(ZipOutputStream zos, File f, String base) throws IOException {
        byte[] buf = new byte[16768];
        File[] kids = f.listFiles();
        if (kids == null) return;
        for (File k : kids) {
            String name = base == null ? k.getName() : (base + "/" + k.getName());
            if (k.isDirectory()) {
                addToZip(zos, k, name);
                continue;
            }
            try (FileInputStream fis = new FileInputStream(k);
                 BufferedInputStream bis = new BufferedInputStream(fis)) {
                zos.putNextEntry(new ZipEntry(name));
                int len;
                while ((len = bis.read(buf)) >= 0) {
                    zos.write(buf, 0, len);
                }
                bis.close();
                zos.closeEntry();
            }
        }
    }

    public WorkbookStrings getCatalog() {
        return catalog;
    }

    public List<SheetGroup> getEntries() {
        return entries;
    }
}
