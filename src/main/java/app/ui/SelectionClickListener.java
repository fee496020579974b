/*
 * On each click, opens a DetailPanel2 picker for the dialog's profiles with the dialog's current
 * selection checked. When the picker reports back, the selection is rebuilt from it and the
 * dialog's list text is refreshed.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Opens a picker on click and copies the items chosen in it back into the
 * dialog's selection.
 */
class SelectionClickListener extends MouseAdapter
{
	private DetailPanel2 picker;
	
	final ProfileEditor dialog;
	
	SelectionClickListener(ProfileEditor dialog)
	{
		this.dialog = dialog;
	}

	public void mouseClicked(MouseEvent evt)
	{
		Messages2[] init = WindowHelper.getMessages();

		Log.trace(logTag);

		Session context = ProfileEditor.getOriginalProfile(dialog).getContext().getContext();
		
		// The callback reads the picker field when it runs, so it uses the panel assigned here. A
		// result of 1 leaves the selection unchanged.
		picker = new DetailPanel2(context, ProfileEditor.getProfiles(dialog).getKey(), result ->
		{
			Messages2[] flags = WindowHelper.getMessages();
			
			if(result == 1) return;
			
			ProfileEditor.getSelectedHp(dialog).clear();
			
			SelectionTracker tracker = picker.isDirty();
			
			// The rebuilt selection follows the order of StoreFacade.getCachedItems(), not the
			// order in which items were picked.
			for(Item2 profile : StoreFacade.getCachedItems())
			{
				if(flags == null) return;
				
				if(tracker.isSelected(profile))
					ProfileEditor.getSelectedHp(dialog).add(profile);

				if(flags == null) break;
			}
			
			ProfileEditor.getThirdListArea(dialog).setText(ProfileEditor.formatSelectedHp(dialog));
			
		}, "", Messages2.ownerOf(evt));
		
		// Preselection happens after construction, on the tracker that the new picker returns from
		// isDirty.
		SelectionTracker tracker = picker.isDirty();
		
		for(Item2 profile : ProfileEditor.getSelectedHp(dialog))
		{
			tracker.select(profile);
			
			if(init == null)
				break;
		}
	}
	
	private final static String logTag;
	static
	{
		// decode the obfuscated string
		char[] cs = "".toCharArray();
		int j = 0;
		if (cs.length > 0) do
		{
			cs[j] ^= (char)(49 ^ (j%7==0?115:(j%7==1?123:(j%7==2?98:(j%7==3?92:(j%7==4?86:
				(j%7==5?19:113)))))));
			j++;
		}
		while(j < cs.length);
		logTag = new String(cs).intern();
	}
}
