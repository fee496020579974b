package app.ui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public final class UndoHistory {
  // Groups of undo items; each group is undone or redone as one step.
  private final List< ArrayList<Undoable> > entries = new ArrayList< ArrayList<Undoable> >();

  private int cursor = -1, savedCursor = -1;

  private Action undoAction;

  private Action redoAction;

  public void clear() {
    entries.clear();
    cursor = -1;
    savedCursor = -1;
    updateActions();
  }

  public void bindActions( Action undoAction, Action redoAction ) {
    if ( undoAction == null )
      Log.warn( strings[2] );

    this.undoAction = undoAction;
    this.redoAction = redoAction;
    updateActions();
  }

  public void bindActionsTo( Action undoAction, Action redoAction, JPanel panel ) {
    if ( undoAction == null )
      Log.warn( strings[5] );

    if ( panel != null ) {
      panel.getInputMap().put( KeyStroke.getKeyStroke( strings[1] ), undoAction );
      panel.getInputMap().put( KeyStroke.getKeyStroke( strings[4] ), redoAction );
    }

    this.undoAction = undoAction;
    this.redoAction = redoAction;
    updateActions();
  }

  public void beginGroup() {
    boolean silent = Dialogs.isActive();
    int i = cursor + 1;
    while ( true ) {
      if ( i < entries.size() ) {
        entries.remove( i );

        if ( silent )
          continue;
      }
      else if ( cursor < 0 ) {
        cursor = 0;
        entries.add( new ArrayList<Undoable>() );

        if ( silent )
          break;
      }

      if ( entries.get( cursor ).size() > 0 ) {
        ++cursor;
        entries.add( new ArrayList<Undoable>() );
      }
      break;
    }

    updateActions();
  }

  public void add( Undoable item ) {
    if ( cursor < 0 ) {
      Log.warn( strings[0], (Object) strings[3] );
      beginGroup();
    }

    entries.get( cursor ).add( item );
  }

  public List< ArrayList<Undoable> > getEntries() {
    return entries;
  }

  public boolean isModified() {
    return savedCursor != cursor;
  }

  public boolean canUndo() {
    return cursor >= 0;
  }

  private boolean canRedo() {
    return cursor < ( entries.size() - 1 );
  }

  public void undo() {
    boolean silent = Dialogs.isActive();

    if ( cursor < 0 )
      return;

    List<Undoable> group = entries.get( cursor-- );
    int i = group.size() - 1;
    while ( i >= 0 ) {
      group.get( i-- ).undo();
      if ( !silent )
        return;
    }

    updateActions();
  }

  public void redo() {
    boolean silent = Dialogs.isActive();

    if ( cursor >= ( entries.size() - 1 ) )
      return;

    List<Undoable> group = entries.get( ++cursor );
    for ( Undoable item : group ) {
      item.redo();
      if ( !silent )
        return;
    }

    updateActions();
  }

  private void updateActions() {
    if ( undoAction != null )
      undoAction.setEnabled( canUndo() );

    if ( redoAction != null )
      redoAction.setEnabled( canRedo() );
  }

  static private final String[] strings;

  // Decodes the packed strings, stored in two parts with different keys
  static {
    String[] decoded = new String[6];
    int count = 0;
    String source = "";
    int sourceLength = ""
        .length();
    char chunkLength = '\u000b';
    int pos = -1;
    int key = 118;
    boolean lastPart = false;

    while ( sourceLength > 0 ) {
      pos++;
      char[] chars = source.substring( pos, pos + chunkLength ).toCharArray();
      int index = 0;
      do {
        int mask;
        switch ( index % 7 ) {
          case 0:
            mask = 40;
            break;

          case 1:
            mask = 17;
            break;

          case 2:
            mask = 4;
            break;

          case 3:
            mask = 8;
            break;

          case 4:
            mask = 67;
            break;

          case 5:
            mask = 35;
            break;

          default:
            mask = 125;
            break;
        }
        chars[index] = (char) ( chars[index] ^ ( key ^ mask ) );
        index++;
      } while ( index < chars.length );

      decoded[count++] = new String( chars ).intern();

      if ( ( pos += chunkLength ) < sourceLength ) {
        chunkLength = source.charAt( pos );
        continue;
      }

      if ( lastPart )
        break;

      source = "";
      sourceLength = ""
          .length();
      chunkLength = '\t';
      pos = -1;
      key = 65;
      lastPart = true;
    }

    strings = decoded;
  }

}
