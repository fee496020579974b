/*
 * Collects everything written through the page context into one string buffer, so the text can be
 * read back with toString and cleared with reset for reuse. It also holds its own page element,
 * which overrides the parent's.
 */
package app.ui;

/**
 * 文本报表输出汇总。
 */
public class TextReportSink extends PageContext {

    /**
     * 缓冲区。
     */
    private StringBuilder buffer = new StringBuilder();

    /**
     * 处理的页面元素。
     */
    private IniElement page;

    /**
     * 构建文本结果输出汇总对象。
     *
     */
    TextReportSink(PageContext parent) {
        super(parent);
    }

    @Override
    public void write(String value) {
        buffer.append(value);
    }

    @Override
    public void newLine() {
        buffer.append("\n");
    }

    @Override
    public void writeLine(String value) {
        buffer.append(value).append("\n");
    }

    @Override
    public void writeValueLine(double amount, String label) {
        // The amount is ignored; only the label is written, followed by a newline.
        buffer.append(label).append("\n");
    }

    @Override
    public String toString() {
        return buffer.toString();
    }

    /**
     * 设置待处理的页面元素。
     *
     */
    public void setPage(IniElement page) {
        this.page = page;
    }

    @Override
    public IniElement getPage() {
        // Returns null until setPage has been called, since the parent's page is not consulted.
        return page;
    }

    public void reset() {
        buffer.setLength(0);
    }
}
