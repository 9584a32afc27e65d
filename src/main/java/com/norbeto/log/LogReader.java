/*
 * Pages through a text log file by memory-mapping it read-only and splitting it into pages of a
 * fixed number of lines, handing each page's text and zero-based index to an OnReadTextListener.
 * open counts lines for the page total, maps the file and delivers page 0; getTotalPages, pageDown
 * and pageUp throw IllegalStateException until then. All reads share one byte cursor, position,
 * which readLine advances and readPage repeats per line. Each page's start offset is stored in
 * pagePositions when first reached, so paging back and forth seeks instead of rescanning.
 */
package com.norbeto.log;

import android.util.SparseArray;

import java.io.Closeable;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;

public class LogReader implements Closeable {
    /**
     * 默认每页行数
     */
    private static final int DEFAULT_PAGE_OF_LINE_SIZE = 120;

    /**
     * 打开的日志文件
     */
    private final File file;
    /**
     * 每页行数
     */
    private final int pageOfLineSize;
    /**
     * 字符集
     */
    private final Charset charset;
    /**
     * 配置锁
     */
    private final Object lock;
    /**
     * 读取日志的文件
     */
    private volatile RandomAccessFile accessFile;

    /**
     * 文本读取进度监听
     */
    private OnReadTextListener onReadTextListener;
    /**
     * 读取文本的头部位置
     */
    private int position;
    /**
     * 总页数
     */
    private int totalPages = -1;
    /**
     * 物理文件的输入缓存
     */
    private volatile MappedByteBuffer inputBuffer;
    /**
     * 页码与起始位置的附属关系
     * 例如：1->position1
     * 2->position2
     */
    private SparseArray<Integer> pagePositions = new SparseArray<>();
    /**
     * 当前页面
     */
    private int page;

    /**
     * 构造函数
     *
     * @param file 日志本地缓存文件
     * @see #LogReader(File, int)
     * @see #LogReader(File, Charset)
     * @see #LogReader(File, int, Charset)
     * @see OnReadTextListener
     */
    public LogReader(File file) {
        this(file, Charset.defaultCharset());
    }

    /**
     * 构造函数
     *
     * @param file            日志本地缓存文件
     * @param pageOfLineSize  每页行数
     * @see #LogReader(File, Charset)
     * @see #LogReader(File, int, Charset)
     * @see OnReadTextListener
     */
    public LogReader(File file, int pageOfLineSize) {
        this(file, pageOfLineSize, Charset.defaultCharset());
    }

    /**
     * 构造函数
     *
     * @param file     日志本地缓存文件
     * @param charset  字符集
     * @see #LogReader(File, int)
     * @see #LogReader(File, int, Charset)
     * @see OnReadTextListener
     */
    public LogReader(File file, Charset charset) {
        this(file, DEFAULT_PAGE_OF_LINE_SIZE, charset);
    }

    /**
     * 构造函数
     *
     * @param file            日志本地缓存文件
     * @param pageOfLineSize  每页行数
     * @param charset         字符集
     * @see #LogReader(File, int)
     * @see #LogReader(File, int, Charset)
     * @see OnReadTextListener
     */
    public LogReader(File file, int pageOfLineSize, Charset charset) {
        this.file = file;
        this.pageOfLineSize = pageOfLineSize;
        this.charset = charset;
        // Locking on this means code that synchronizes on the reader object itself also contends
        // with readPage, close, pageDown and pageUp.
        lock = this;
    }

    /**
     * 计算总页数
     */
    private void countTotalPages() {
        //使用LineNumberReader来统计文件总行数
        LineNumberReader reader = null;
        try {
            // Counts lines with a separate character reader before mapping; an empty file gives 0
            // lines and 0 pages.
            reader = new LineNumberReader(new FileReader(file));
            // readLine() counts every line, a last line without a terminator included.
            while (reader.readLine() != null) {
            }
            //获取行数
            int lineNumber = reader.getLineNumber();
            //使用总行数除以每页行数
            totalPages = lineNumber / pageOfLineSize;
            //只要不为整 就加1
            if (lineNumber % pageOfLineSize > 0) {
                // Rounds up, e.g. 250 lines at 120 per page is 2 remainder 10, so 3 pages.
                totalPages++;
            }
        } catch (IOException e) {
            // On failure totalPages keeps its previous value, -1 before any successful count, and
            // open still goes on to map the file.
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 是否已经打开了
     */
    private void ensureOpen() {
        if (accessFile == null || inputBuffer == null) {
            throw new IllegalStateException("please call open");
        }
    }

    /**
     * @return 指定坐标处的一个字节
     */
    private byte read() throws IOException {
        // Absolute get with no bounds check; callers compare position with the limit first.
        return inputBuffer.get(position++);
    }

    /**
     * 读取一行文本，行以\n、\r或\r\n结束，返回的文本包含行尾符
     * 这种实现可以统计文本所占的坐标或者体积
     */
    private String readLine() throws IOException {
        final int initIndex = position;
        byte b = -1;
        boolean finish = false;
        while (!finish) {
            if (position >= inputBuffer.limit()) {
                position = inputBuffer.limit();
                break;
            }
            b = read();
            switch (b) {
                case -1:
                case '\n':
                    finish = true;
                    break;
                case '\r':
                    // For \r, peek one byte: \r\n is consumed as one terminator, while a lone \r,
                    // or one at the end, rewinds so the next byte starts the next line. E.g.
                    // "ab\r\ncd" read from 0 returns "ab\r\n" and leaves position at 4.
                    int curIndex = position;
                    if (position >= inputBuffer.limit() || read() != '\n')
                        position = curIndex;
                    finish = true;
                    break;
                default:
            }

        }
        //头部
        int index = position;
        //长度
        int length = index - initIndex;
        // b starts at -1, so exiting on the first pass at the limit yields null, the end-of-data
        // signal readPage stops on.
        if (b == -1 && length == 0)
            return null;
        if (length == 1) {
            // A one-byte line, such as a lone "\n", is cast straight to char without the charset.
            return String.valueOf((char) b);
        }
        // Copies the bytes from the line start up to position, terminator included, and decodes
        // them with the chosen charset.
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            bytes[i] = inputBuffer.get(initIndex + i);
        }
        return new String(bytes, charset);
    }

    /**
     * 从当前位置读取一页的日志文本
     */
    private String readPage() throws IOException {
        synchronized (lock) {
            StringBuilder builder = new StringBuilder(pageOfLineSize);
            // Reads up to pageOfLineSize lines and leaves position at the start of the next page;
            // at the limit it returns an empty string.
            for (int i = 0; i < pageOfLineSize && position < inputBuffer.limit(); i++) {
                String line = readLine();
                if (line == null) {
                    break;
                }
                builder.append(line);
            }
            return builder.toString();
        }
    }

    @Override
    public void close() throws IOException {
        synchronized (lock) {
            if (inputBuffer != null) {
                // clear only resets the buffer's own limit and position; dropping the reference is
                // what makes ensureOpen fail afterwards. A second close finds both fields null and
                // does nothing.
                inputBuffer.clear();
                inputBuffer = null;
            }
            if (accessFile != null) {
                accessFile.close();
                accessFile = null;
            }
        }
    }

    /**
     * 获取总页数
     */
    public int getTotalPages() {
        ensureOpen();
        return totalPages;
    }

    /**
     * 打开日志文件，配置日志读取监听并读取第一页
     */
    public void open(OnReadTextListener listener) {
        countTotalPages();
        onReadTextListener = listener;
        try {
            accessFile = new RandomAccessFile(file, "r");
            final FileChannel fileChannel = accessFile.getChannel();
            // Maps the file at its current length; an empty file maps zero bytes, so page 0
            // arrives as an empty string and pageDown returns false.
            inputBuffer = fileChannel.map(FileChannel.MapMode.READ_ONLY, 0, file.length());

            //初始页面为0
            page = 0;
            //初始读取的起始位置也为0
            position = 0;
            //设置第0页的起始位置
            pagePositions.put(0, position);
            //读取第一页
            String text = readPage();
            //监听数据
            listener.onTextChanged(text, page);
            //如果没有读取完
            if (position < inputBuffer.limit()) {
                //设置下一页起始位置
                pagePositions.put(page + 1, position);
                //重置读取坐标
                position = 0;
            }
        } catch (IOException e) {
            // accessFile may already be set while inputBuffer is null, so later paging calls throw
            // IllegalStateException.
            e.printStackTrace();
            listener.onReadError(e);
        }

    }

    /**
     * 前翻一页
     */
    public boolean pageDown() {
        synchronized (lock) {
            ensureOpen();
            try {
                // position at the limit means the page just read ended the file; after pageUp it
                // sits at the start of the following page instead.
                if (position >= inputBuffer.limit()) {
                    return false;
                }
                page++;
                // Jumps to the recorded start of the new page; with no entry, reading continues
                // from the current position.
                Integer nextPageStart = pagePositions.get(page);
                if (nextPageStart != null) {
                    position = nextPageStart;
                }
                String text = readPage();
                final int nextPagePosition = position;
                //记录下一页的起始位置
                final boolean hasText = nextPagePosition < inputBuffer.limit();
                if (hasText && pagePositions.get(page + 1) == null) {
                    pagePositions.put(page + 1, nextPagePosition);
                }

                onReadTextListener.onTextChanged(text, page);
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                onReadTextListener.onReadError(e);
            }
            return false;
        }
    }

    /**
     * 后翻一页
     */
    public boolean pageUp() {
        synchronized (lock) {
            ensureOpen();
            try {
                if (page <= 0) {
                    return false;
                }
                page--;
                Integer nextPageStart = pagePositions.get(page);
                // A missing entry restarts reading from the file start.
                if (nextPageStart == null) {
                    position = 0;
                } else {
                    position = nextPageStart;
                }
                // After this read, position is the start of page + 1, which keeps a following
                // pageDown on the right page.
                String text = readPage();
                onReadTextListener.onTextChanged(text, page);
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                onReadTextListener.onReadError(e);
            }
            return false;
        }
    }

    /**
     * 回调监听
     */
    public interface OnReadTextListener {

        /**
         * 读取日志监听
         *
         * @param pageOfText      日志文本
         * @param currentLogPage 日志读取进度
         */
        void onTextChanged(String pageOfText, int currentLogPage);

        /**
         * 读取日志发生错误时
         */
        void onReadError(IOException e);
    }

}
