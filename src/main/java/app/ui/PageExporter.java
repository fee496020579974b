package app.ui;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * 页面导出器。
 */
public class PageExporter {

    /**
     * 页面导出器用到的文本。
     */
    private static final String[] texts;

    static {
        // 解码文本表：两段按长度分块的数据，逐字符异或还原
        String[] decoded = new String[12];
        int count = 0;
        String blob = "";
        int seed = 22;
        int chunkLength = '\u001d';
        int pos = -1;
        boolean lastBlob = false;
        while (blob.length() > 0) {
            pos++;
            char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 59;
                        break;
                    case 1:
                        mask = 33;
                        break;
                    case 2:
                        mask = 96;
                        break;
                    case 3:
                        mask = 40;
                        break;
                    case 4:
                        mask = 62;
                        break;
                    case 5:
                        mask = 71;
                        break;
                    default:
                        mask = 35;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (seed ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < blob.length()) {
                chunkLength = blob.charAt(pos);
                continue;
            }
            if (lastBlob) {
                break;
            }
            lastBlob = true;
            blob = "";
            seed = 19;
            chunkLength = '\u0005';
            pos = -1;
        }
        texts = decoded;
    }

    /**
     * 十六进制字符。
     */
    private static final char[] hexDigits = "0123456789ABCDEF".toCharArray();

    /**
     * 结果输出。
     */
    private final PageContext sink;

    /**
     * 文档上下文。
     */
    private final Session context;

    /**
     * 人物列表。
     */
    private final List<Person> items;

    /**
     * 参照人物。
     */
    private final Person anchorItem;

    /**
     * 允许的结果类型。
     */
    private final Set<ProjectNode> allowedTypes;

    /**
     * 允许的结果组。
     */
    private final Set<ResourceKey> allowedGroups;

    /**
     * 允许的标签。
     */
    private final Set<Category3> allowedTags;

    /**
     * 宽度限制。
     */
    private double widthLimit = -1;

    /**
     * 高度限制。
     */
    private double heightLimit = -1;

    /**
     * 数量限制。
     */
    private double countLimit = -1;

    /**
     * 单元格绘图宽度。
     */
    private int cellWidth;

    /**
     * 单元格绘图高度。
     */
    private int cellHeight;

    /**
     * 是否从左到右。
     */
    private final boolean leftToRight;

    /**
     * 是否允许重叠。
     */
    private final boolean allowOverlap;

    /**
     * 构建页面导出器对象。
     *
     */
    PageExporter(PageContext sink) {
        IniElement page = sink.getPage();
        this.sink = sink;
        this.context = sink.getSession();
        this.items = sink.getItemList(sink.getSourceKey());
        this.anchorItem = sink.findPerson(PropertyLookup.firstValue(sink.getPage(), texts[7]));
        this.allowedTypes = new HashSet<>();
        List<ProjectNode> types = sink.getAllowedTypes();
        if (types != null) {
            this.allowedTypes.addAll(types);
        }
        this.allowedGroups = new HashSet<>();
        List<ResourceKey> groups = sink.getAllowedGroups();
        if (groups != null) {
            this.allowedGroups.addAll(groups);
        }
        this.allowedTags = new HashSet<>();
        List<Category3> tags = sink.getAllowedTags();
        if (tags != null) {
            this.allowedTags.addAll(tags);
        }
        if (anchorItem != null) {
            this.widthLimit = page.getIntAttr(texts[2], -1);
            this.heightLimit = page.getIntAttr(texts[9], -1);
            this.countLimit = page.getIntAttr(texts[11], -1);
        }
        String size = page.setAttr(texts[10], (String) null);
        cellWidth = -1;
        if (size != null) {
            cellWidth = ChartExporter.parseSize(size);
        }
        String param = page.setAttr(texts[4], (String) null);
        cellHeight = -1;
        if (param != null) {
            cellHeight = ChartExporter.parseSize(param);
        }
        this.leftToRight = context.isMode1();
        this.allowOverlap = context.isMode2();
    }

    /**
     * 导出。
     */
    public void export() {
        boolean fastPath = PageContext.isStrict();
        TablePrinter printer = sink.getPrinter();
        if (printer == null) {
            return;
        }
        Cell[] cells;
        if (Edition.isPlus()) {
            cells = context.getSpellIndex().getItems();
            if (fastPath) {
                cells = context.getSearchIndex().getResults();
            }
        } else {
            cells = context.getSearchIndex().getResults();
        }
        List<ResultEntry> entries = ResultEntry.buildEntries(context, filterItems(cells));
        PageLayout layout = new PageLayout(context, items, entries);
        layout.setMode(1);
        layout.configure(sink.getPage().getIntAttr(texts[6], -1),
                sink.getPage().setAttr(texts[8], (String) null));
        exportImage(layout.paginate(cellWidth, cellHeight));
        printer.printSeparator();
        printer.beginSection();
        for (int i = 0; i < entries.size(); i++) {
            try {
                String label = PageLayout.labelAt(i);
                ResultEntry entry = entries.get(i);
                String dataFile = entry.getDisplayName();
                ProjectNode node = entry.getNode();
                String suit = entry.getCategory().getText();
                printer.printIndexed(1, Messages2.format(texts[1], label, dataFile, node.getSimpleName(), suit));
            } catch (Exception e) {
                Log.error(e);
                if (fastPath) {
                    break;
                }
                continue;
            }
            if (fastPath) {
                return;
            }
        }
        printer.endSection();
        printer.printSeparator();
    }

    /**
     * 过滤项目。
     *
     */
    private ArrayList<Cell> filterItems(Cell[] items) {
        ArrayList<Cell> result = new ArrayList<>();
        boolean strict = PageContext.isStrict();
        boolean empty;
        if (strict && items.length > 0) {
            // 此模式下不逐项筛选，仅看结果类型集合是否为空
            empty = allowedTypes.size() != 0;
        } else {
            for (Cell item : items) {
                if (allowedTypes.size() > 0 && !allowedTypes.contains(item.getBorderStyle())) {
                    // 结果类型不符
                    continue;
                }
                if (allowedGroups.size() > 0 && !allowedGroups.contains(item.getNumberFormat())) {
                    // 结果组不符
                    continue;
                }
                if (allowedTags.size() > 0 && !allowedTags.contains(item.getForeground())) {
                    // 标签不符
                    continue;
                }
                result.add(item);
            }
            empty = result.isEmpty();
        }
        if (empty) {
            return new ArrayList<>();
        }
        if (widthLimit >= 0 || heightLimit >= 0 || countLimit >= 0) {
            ArrayList<Cell> limited = new ArrayList<>();
            List<Cell> byX = selectByWidth(result);
            appendAll(limited, byX);
            List<Cell> byY = selectByHeight(result);
            appendAll(limited, byY);
            List<Cell> byUse = selectByCount(result);
            appendAll(limited, byUse);
            result = limited;
        }
        return result;
    }

    /**
     * 填充所有元素。
     *
     */
    private void appendAll(List<Cell> target, List<Cell> source) {
        boolean fastPath = PageContext.useFastPath();
        for (Cell cell : source) {
            if (!target.contains(cell)) {
                target.add(cell);
            }
            if (!fastPath) {
                break;
            }
        }
    }

    /**
     * 按X轴选择元素。
     *
     */
    private List<Cell> selectByWidth(List<Cell> items) {
        boolean strict = PageContext.isStrict();
        if (widthLimit < 0) {
            return Collections.emptyList();
        }
        ArrayList<Cell> result = new ArrayList<>();
        for (Cell item : items) {
            insertSortedByX(result, item);
            if (strict) {
                break;
            }
        }
        return result;
    }

    /**
     * 按Y轴选择元素。
     *
     */
    private List<Cell> selectByHeight(List<Cell> items) {
        boolean strict = PageContext.isStrict();
        if (heightLimit < 0) {
            return Collections.emptyList();
        }
        ArrayList<Cell> result = new ArrayList<>();
        for (Cell item : items) {
            insertSortedByY(result, item);
            if (strict) {
                break;
            }
        }
        return result;
    }

    /**
     * 按使用度选择元素。
     *
     */
    private List<Cell> selectByCount(List<Cell> items) {
        boolean strict = PageContext.isStrict();
        if (countLimit < 0) {
            return Collections.emptyList();
        }
        ArrayList<Cell> result = new ArrayList<>();
        for (Cell item : items) {
            insertByCount(result, item);
            if (strict) {
                break;
            }
        }
        return result;
    }

    /**
     * 按X轴插入元素（降序，超出限制时去掉末尾）。
     *
     */
    private void insertSortedByX(List<Cell> result, Cell item) {
        boolean fastPath = PageContext.useFastPath();
        int index = result.size();
        boolean removeLast;
        while (true) {
            if (index > 0) {
                double a1 = result.get(index - 1).getValueFor(anchorItem).getValue();
                double a2 = item.getValueFor(anchorItem).getValue();
                if (!fastPath) {
                    removeLast = a1 > a2;
                    break;
                }
                if (!(a1 >= a2)) {
                    // 前一个元素较小，继续向前查找
                    index--;
                    continue;
                }
            }
            result.add(index, item);
            removeLast = result.size() > widthLimit;
            break;
        }
        if (removeLast) {
            result.remove(result.size() - 1);
        }
    }

    /**
     * 按Y轴插入元素（降序，超出限制时去掉末尾）。
     *
     */
    private void insertSortedByY(List<Cell> result, Cell item) {
        boolean fastPath = PageContext.useFastPath();
        int index = result.size();
        boolean removeLast;
        while (true) {
            if (index > 0) {
                double a1 = result.get(index - 1).getLabelFor(anchorItem).getValue();
                double a2 = item.getLabelFor(anchorItem).getValue();
                if (!fastPath) {
                    removeLast = a1 > a2;
                    break;
                }
                if (!(a1 >= a2)) {
                    // 前一个元素较小，继续向前查找
                    index--;
                    continue;
                }
            }
            result.add(index, item);
            removeLast = result.size() > heightLimit;
            break;
        }
        if (removeLast) {
            result.remove(result.size() - 1);
        }
    }

    /**
     * 按使用度插入元素。
     *
     */
    private void insertByCount(List<Cell> result, Cell item) {
        int level = item.getGradeFor(anchorItem).getLevel();
        boolean fastPath = PageContext.useFastPath();
        // 权重
        double weight = context.getParser().getWeight(level);
        if (context.isMode2()) {
            weight = item.getMarginFor(anchorItem).getValue();
        }
        int index = result.size();
        boolean removeLast;
        while (true) {
            if (index > 0) {
                Cell other = result.get(index - 1);
                if (!fastPath) {
                    removeLast = leftToRight;
                    break;
                }
                if ((!leftToRight || other.getGradeFor(anchorItem).getLevel() < level)
                        && (!this.allowOverlap || !(other.getMarginFor(anchorItem).getValue() >= weight))) {
                    index--;
                    continue;
                }
            }
            result.add(index, item);
            removeLast = result.size() > countLimit;
            break;
        }
        if (removeLast) {
            result.remove(result.size() - 1);
        }
    }

    /**
     * 导出图像。
     *
     */
    public void exportImage(BufferedImage image) {
        boolean fastPath = PageContext.useFastPath();
        TablePrinter printer = sink.getPrinter();
        if (printer == null) {
            return;
        }
        if (image == null) {
            return;
        }
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            ImageIO.write(image, texts[5], stream);
            stream.close();
            byte[] bytes = stream.toByteArray();
            printer.printText(Messages2.format(texts[0], image.getWidth(), image.getHeight()));
            if (cellWidth > 0 || cellHeight > 0) {
                int width = image.getWidth() * 15;
                int height = image.getHeight() * 15;
                printer.printText(Messages2.format(texts[3], width, height));
            }
            // 以十六进制分块输出图像数据
            char[] buffer = new char[2048];
            int index = 0;
            for (byte value : bytes) {
                buffer[index] = (hexDigits[(value >> 4) & 15]);
                buffer[index + 1] = hexDigits[value & 15];
                index += 2;
                if (!fastPath) {
                    break;
                }
                if (index >= buffer.length) {
                    printer.printText(new String(buffer));
                    index = 0;
                }
            }
            if (index > 0) {
                printer.printText(new String(buffer, 0, index));
            }
            printer.printText("");
        } catch (Exception e) {
            Dialogs.showException(this.context, null, e);
        }
    }
}
