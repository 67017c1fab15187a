/*
 * Wraps a book id as a selectable list item that sorts by recency. compareTo loads both books
 * through Book.get and puts the larger last-read tick first, so sorting a list gives the most
 * recently read book first.
 */
package app.data.book;

import com.pelrora.zhreader.model.Book;

public class BookRecency extends SelectableItem implements Comparable<BookRecency>
{
    public long bookId;

    public static BookRecency fromBook(Book book)
    {
        BookRecency bookRecency = new BookRecency();
        bookRecency.bookId = book.id;
        return bookRecency;
    }

    @Override
    public int compareTo(BookRecency another)
    {
        Book book = Book.get(this.bookId);
        Book anotherBook = Book.get(another.bookId);

        if(book.getLastReadTick()>anotherBook.getLastReadTick()) {
            return -1;
        }
        else if(book.getLastReadTick()<anotherBook.getLastReadTick()){
            return 1;
        }
        else{
            return 0;
        }
    }
}
