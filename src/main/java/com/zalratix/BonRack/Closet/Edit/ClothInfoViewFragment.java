/*
 * Shows one clothing item's details on a single screen and lets the user switch it into an edit
 * mode, save it or delete it, while keeping the local copy in step with remote stores. The caller
 * hands in the item with SetInfo. onActivityCreated then starts a private worker thread, binds the
 * host activity's closet callback, wires the views, loads the item from local storage and starts
 * the two-way sync. Slow work such as icon loading, remote lookups and uploads is posted to the
 * worker thread, and its results reach the views through mUIHandler. The mMode field decides
 * whether fields are read-only or open editing dialogs and popups, and edits stay in
 * mClothItemData until Save writes them to local storage and records a sync marker.
 */
package com.zalratix.BonRack.Closet.Edit;

import Database.DBAccess;
import Database.Data.ClothItemData;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.Editable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.zalratix.BonRack.Closet.ClothesDataManager;
import com.zalratix.BonRack.Friends.AccountIconManager;
import com.zalratix.BonRack.GlobalAccessSingleton;
import com.zalratix.BonRack.R;
import com.zalratix.BonRack.library.CallbackListener;
import com.zalratix.BonRack.widget.ClothGridView;

import java.util.ArrayList;
import java.util.HashMap;

import library.DBFormatTime;
import library.Misc;
import library.TrackedFragment;

import widget.RoundedImageView;

/**
 * The item reaches this class only through SetInfo, so SetInfo must run before the fragment
 * reaches onActivityCreated.
 */
public class ClothInfoViewFragment extends TrackedFragment {
	/**
	 * Name given to the worker HandlerThread created in CreateThread; it only labels the thread.
	 */
	private final String ThreadStr = "com.zalratix.BonRack.Closet.ClothItemInfoViewFragment";
	/**
	 * Mode values stored in mMode: 0 shows the item read-only and 1 opens fields for editing.
	 * Every mode check compares against these two, so any other value would match neither branch.
	 */
	private final int Mode_Browser = 0;
	private final int Mode_Edit = 1;
	private int mMode = Mode_Browser;

	/**
	 * Root view inflated in onCreateView. Every findViewById in the setup methods searches under
	 * it, so none of them may run before onCreateView.
	 */
	private View v;
	/**
	 * Worker looper and its handler, rebuilt by CreateThread on each onActivityCreated and stopped
	 * in onDestroyView. Runnables posted here run one at a time in post order, and the sync steps
	 * rely on that order.
	 */
	private Handler mUpdateDataHandler = null;
	private HandlerThread mUpdateDataThread = null;

	/**
	 * The host activity cast to its closet callback. ClosetReload tells it to refresh its closet
	 * after a save or delete.
	 */
	private CallbackListener.ClosetCallbackListener mClosetListener;
	/**
	 * Item shown on screen. SetInfo supplies it, LoadItemInfo replaces it with the stored record
	 * for the same item and user IDs, and the editors change its fields in place until Save.
	 */
	private ClothItemData mClothItemData;

	private Activity mActivity;

	/**
	 * Created with no looper argument, so it posts to the looper of the thread that constructs the
	 * fragment; worker-thread results reach the views through it.
	 */
	private Handler mUIHandler = new Handler();

	private RoundedImageView mItemOwnerIconImageView;
	private TextView mItemTitleTextView;
	private TextView mItemDescribeTextView;
	private TextView mItemBrandTextView;
	private TextView mItemMaterialsTextView;
	private TextView mItemTypeTextView;
	private ImageView mItemTypeImageView;
	private TextView mItemGenderTextView;
	private ImageView mItemGenderImageView;
	private TextView mItemSizeTextView;
	private TextView mItemPriceTextView;
	private ImageView mItemLinkImageView;

	private FrameLayout mPopupMenuFrameLayout;
	private TableLayout mPopupMenuTableLayout;
	private TableLayout mColorsTableLayout;
	/**
	 * Selected-mark icons in color-index order, rebuilt by ShowEditColors. ColorsItemOnClick looks
	 * up a tapped color here by its index.
	 */
	private ArrayList<ImageView> mColorsSelectedImageArray;
	private View mPopupMenuBackgroundView;

	private ClothGridView mClothView;

	/**
	 * Right top-bar button, looked up once by SettingRightBtn and then reused as its label and
	 * listener change with the mode.
	 */
	private Button TopBar_RightBtn;

	/**
	 * Returning true consumes touches that reach the root view without being handled by a child,
	 * so they do not pass through to views behind this screen.
	 */
	OnTouchListener FragmentTouchListener = new OnTouchListener() {
		public boolean onTouch(View view, MotionEvent event) {
			return true;
		}
	};

	/**
	 * Top-bar left button: pops this fragment off the back stack. Edits that have not been saved
	 * are not written on this path.
	 */
	OnClickListener CancelClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			getActivity().getSupportFragmentManager().popBackStack();
		}
	};

	/**
	 * Save in edit mode. Stamps the modify time, records a pending sync marker, writes the item to
	 * local storage and tells the activity to reload the closet. It then returns to browse mode
	 * and reloads the record so the screen shows what was stored.
	 */
	OnClickListener SaveOnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// SyncClothDataServerToLocal later compares this fresh time against the remote copy,
			// so a remote record that sorts earlier does not replace the saved edit.
			mClothItemData.mModifyTime = DBFormatTime.DateToString(DBFormatTime.getNowTimeZoneDate(0.0F));
			// Null means no marker row exists for this item and user. Otherwise the map's
			// DiffActivity entry holds the marker as a string.
			HashMap<String, String> ClothDiff = GlobalAccessSingleton.getInstance().glLocalDBAccess_Clothes.GetClothItemDiff(mClothItemData.mItemId, mClothItemData.mUserId);
			Log.d("BonRack", "ClothItemInfoViewFragment::SaveOnClick, ClothDiff = " + ClothDiff);
			// Marker 1 records a pending edit for this item and user. An item not uploaded yet keeps
			// its marker 0, whose upload carries the edit.
			if (ClothDiff == null) {
				GlobalAccessSingleton.getInstance().glLocalDBAccess_Clothes.WriteClothDiff(mClothItemData.mItemId, mClothItemData.mUserId, ClothesDataManager.SyncIndex_Modify);
			} else if (!ClothDiff.get("DiffActivity").equals("0")) {
				GlobalAccessSingleton.getInstance().glLocalDBAccess_Clothes.ModifyClothDiff(mClothItemData.mItemId, mClothItemData.mUserId, ClothesDataManager.SyncIndex_Modify);
			}
			// The local write comes before ClosetReload so the activity reloads the saved values.
			ClothesDataManager.ModifyClothFromLocal(mClothItemData);
			mClosetListener.ClosetReload();
			ToastAlert(getString(R.string.Saving));
			// The mode must change before SetClothInfoUIMode and SettingRightBtn, which both read
			// it to pick the browse-mode views and the Edit button.
			mMode = Mode_Browser;
			SetClothInfoUIMode();
			SettingRightBtn();
			// Rereads the item from local storage and repaints in browse mode, replacing the
			// in-memory copy with the stored one.
			LoadItemInfo();
		}
	};

	/**
	 * Edit button on the user's own item. It opens a list dialog whose item order, edit then
	 * delete, is what editListOnClick maps from positions 0 and 1.
	 */
	OnClickListener EditOnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			final String ListStr[] = { getString(R.string.Edit_cloth), getString(R.string.Delete_cloth) };
			AlertDialog.Builder editAlertDialog = new AlertDialog.Builder(mActivity);
			editAlertDialog.setItems(ListStr, editListOnClick);
			editAlertDialog.setNeutralButton(getString(R.string.Cancel), null);						
            editAlertDialog.show(); 
		}
	};

	/**
	 * Passed to the cloth grid for its not-in-closet tag; it only shows an information dialog.
	 */
	OnClickListener TagNotInClosetClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			new AlertDialog.Builder(mActivity)
				.setTitle(getString(R.string.ItemState))
				.setMessage(getString(R.string.ThisItemIsNotInYourCloset))
				.setNegativeButton(getString(R.string.OKNoItem), null).show();
		}
	};

	/**
	 * Counterpart for the in-closet tag; it is also informational only.
	 */
	OnClickListener TagInClosetClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			new AlertDialog.Builder(mActivity)
				.setTitle(getString(R.string.ItemState))
				.setMessage(getString(R.string.ThisItemIsInYourCloset))
				.setNegativeButton(getString(R.string.OKNoItem), null).show();
		}
	};

	/**
	 * The text-field editors share one pattern: a dialog prefilled with the current field, where
	 * OK copies the text into mClothItemData and repaints and Cancel does nothing. The value is
	 * stored when Save runs.
	 */
	OnClickListener EditTitleOnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			AlertDialog.Builder alert = new AlertDialog.Builder(mActivity);
			alert.setTitle(getString(R.string.EditName));
			alert.setMessage(getString(R.string.DescribeThisItem));
			final EditText input = new EditText(mActivity);
			input.setText(mClothItemData.mName);
			alert.setView(input);

			alert.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, final int whichButton) {
					Editable value = input.getText();
					// An empty input stores an empty string, not null.
					mClothItemData.mName = value.toString();
					UpdateClothInfoUI();
				}
			});

			alert.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					//Canceled.
				}
			});
			alert.show();
		}
	};

	/**
	 * Same pattern as the name editor, for the brand.
	 */
	OnClickListener EditBrandOnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			AlertDialog.Builder alert = new AlertDialog.Builder(mActivity);
			alert.setTitle(getString(R.string.EditBrand));
			alert.setMessage(getString(R.string.TheBrandOfItem));
			final EditText input = new EditText(mActivity);
			input.setText(mClothItemData.mBrand);
			alert.setView(input);

			alert.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, final int whichButton) {
					Editable value = input.getText();
					mClothItemData.mBrand = value.toString();
					UpdateClothInfoUI();
				}
			});

			alert.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					//Canceled.
				}
			});
			alert.show();
		}
	};

	/**
	 * Same pattern, for the owner's note shown in the comments field.
	 */
	OnClickListener EditDescribeOnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			AlertDialog.Builder alert = new AlertDialog.Builder(mActivity);
			alert.setTitle(getString(R.string.EditNote));
			alert.setMessage(getString(R.string.NoteOfThisItem));
			final EditText input = new EditText(mActivity);
			input.setText(mClothItemData.mComments);
			alert.setView(input);

			alert.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, final int whichButton) {
					Editable value = input.getText();
					mClothItemData.mComments = value.toString();
					UpdateClothInfoUI();
				}
			});

			alert.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					//Canceled.
				}
			});
			alert.show();
		}
	};

	/**
	 * Opens the type popup. It adds one column per entry of DBAccess.getTypes(), tags each image
	 * and label with its list index, and places the table just under the tapped view. The row is
	 * emptied on pick or cancel, which keeps a reopened popup from holding duplicate columns.
	 */
	OnClickListener EditTypeOnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int location[] = new int[2];
			mPopupMenuBackgroundView.getLocationOnScreen(location);
			int popupX = location[0];
			int popupY = location[1];
			v.getLocationOnScreen(location);
			int x = location[0];
			int y = location[1];
			TableRow nowRow = (TableRow)mPopupMenuFrameLayout.findViewById(R.id.menutablerow);
			// The loop bound, the icon and the UI label all use the same index, so the three
			// DBAccess lists must stay aligned. For example, index 2 shows the third icon and
			// label and stores the third type.
			for (int typeIndex = 0; typeIndex < DBAccess.getTypes().size(); typeIndex++) {
				View newColumn = LayoutInflater.from(mActivity).inflate(R.layout.clothinfo_popupmenu_item, null);
				ImageView nowImage = (ImageView)newColumn.findViewById(R.id.imageViewItem);
				TextView nowText = (TextView)newColumn.findViewById(R.id.textViewItem);
				nowImage.setImageDrawable(DBAccess.getTypesIcon(mActivity, typeIndex));
				nowText.setText(DBAccess.getTypesForUI(mActivity).get(typeIndex));
				nowImage.setTag(typeIndex);
				nowText.setTag(typeIndex);
				nowImage.setOnClickListener(doEditTypeOnClick);
				nowText.setOnClickListener(doEditTypeOnClick);

				nowRow.addView(newColumn);
			}

			// The popup table sits in a FrameLayout, so its margins act as an offset. A tapped
			// view at screen x 40, y 300 puts the table at left margin 40 and top margin 305.
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mPopupMenuTableLayout.getLayoutParams();
			params.leftMargin = x;
			params.topMargin = y + 5;
			mPopupMenuTableLayout.setLayoutParams(params);

			// Tapping the background outside the table closes the popup without changing the item.
			mPopupMenuBackgroundView.setOnClickListener(popUpMenuCancelOnClick);
			mPopupMenuFrameLayout.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * Gender popup with two fixed columns. Tag 0 is female and tag 1 is male, the same values
	 * UpdateClothInfoUI maps back to a label and icon.
	 */
	OnClickListener EditGenderOnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int location[] = new int[2];
			mPopupMenuBackgroundView.getLocationOnScreen(location);
			int popupX = location[0];
			int popupY = location[1];
			v.getLocationOnScreen(location);
			int x = location[0];
			int y = location[1];
			TableRow nowRow = (TableRow)mPopupMenuFrameLayout.findViewById(R.id.menutablerow);

			View newColumn = LayoutInflater.from(mActivity).inflate(R.layout.clothinfo_popupmenu_item, null);
			ImageView femaleImage = (ImageView)newColumn.findViewById(R.id.imageViewItem);
			TextView femaleText = (TextView)newColumn.findViewById(R.id.textViewItem);
			femaleImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.female_icon));
			femaleText.setText(getString(R.string.Gender_female));
			femaleImage.setTag(0);
			femaleText.setTag(0);
			femaleImage.setOnClickListener(doEditGenderOnClick);
			femaleText.setOnClickListener(doEditGenderOnClick);
			nowRow.addView(newColumn);

			newColumn = LayoutInflater.from(mActivity).inflate(R.layout.clothinfo_popupmenu_item, null);
			ImageView maleImage = (ImageView)newColumn.findViewById(R.id.imageViewItem);
			TextView maleText = (TextView)newColumn.findViewById(R.id.textViewItem);
			maleImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.male_icon));
			maleText.setText(getString(R.string.Gender_male));
			maleImage.setTag(1);
			maleText.setTag(1);
			maleImage.setOnClickListener(doEditGenderOnClick);
			maleText.setOnClickListener(doEditGenderOnClick);
			nowRow.addView(newColumn);

			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mPopupMenuTableLayout.getLayoutParams();
			params.leftMargin = x;
			params.topMargin = y + 5;
			mPopupMenuTableLayout.setLayoutParams(params);

			mPopupMenuBackgroundView.setOnClickListener(popUpMenuCancelOnClick);
			mPopupMenuFrameLayout.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * Same text-dialog pattern as the name editor; the size is stored as free text.
	 */
	OnClickListener EditSizeOnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			AlertDialog.Builder alert = new AlertDialog.Builder(mActivity);
			alert.setTitle(getString(R.string.EditSize));
			alert.setMessage(getString(R.string.TheSizeOfThisItem));
			final EditText input = new EditText(mActivity);
			input.setText(mClothItemData.mSize);
			alert.setView(input);

			alert.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, final int whichButton) {
					Editable value = input.getText();
					mClothItemData.mSize = value.toString();
					UpdateClothInfoUI();
				}
			});

			alert.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					//Canceled.
				}
			});
			alert.show();
		}
	};

	/**
	 * Same pattern; the price is stored as the typed text, with no number check here.
	 */
	OnClickListener EditPriceOnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			AlertDialog.Builder alert = new AlertDialog.Builder(mActivity);
			alert.setTitle(getString(R.string.EditPrice));
			alert.setMessage(getString(R.string.ThePriceOfThisItem));
			final EditText input = new EditText(mActivity);
			input.setText(mClothItemData.mPrice);
			alert.setView(input);

			alert.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, final int whichButton) {
					Editable value = input.getText();
					mClothItemData.mPrice = value.toString();
					UpdateClothInfoUI();
				}
			});

			alert.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					//Canceled.
				}
			});
			alert.show();
		}
	};

	/**
	 * Same pattern, for materials. UpdateClothInfoUI shows the value after the Material label and
	 * a colon.
	 */
	OnClickListener EditMatrialsOnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			AlertDialog.Builder alert = new AlertDialog.Builder(mActivity);
			alert.setTitle(getString(R.string.EditMaterial));
			alert.setMessage(getString(R.string.WhatMaterialsOfThisItem));
			final EditText input = new EditText(mActivity);
			input.setText(mClothItemData.mMaterials);
			alert.setView(input);

			alert.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, final int whichButton) {
					Editable value = input.getText();
					mClothItemData.mMaterials = value.toString();
					UpdateClothInfoUI();
				}
			});

			alert.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					//Canceled.
				}
			});
			alert.show();
		}
	};

	/**
	 * Toggles one color on the item. The tag is the color index set in ShowEditColors, and the
	 * item's mColor list holds indexes as strings, so each entry is parsed before comparing.
	 * Example: with mColor [3, 7], tapping 7 removes position 1, leaving [3], and hides its mark;
	 * tapping 2 appends it, giving [3, 7, 2], and shows the mark.
	 */
	OnClickListener ColorsItemOnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int colorIndex = (int)v.getTag();
			ImageView nowColorImage = mColorsSelectedImageArray.get(colorIndex);
			boolean selected = false;
			int icolor = 0;
			for (icolor = 0; icolor < mClothItemData.mColor.size(); icolor++) {
				String numStr = mClothItemData.mColor.get(icolor);
				int nowColorIndex = Misc.ConvertStringToNonEmptyInteger(numStr);

				if (nowColorIndex == colorIndex) {
					selected = true;
					break;
				}
			}
			// Only the first matching entry is removed. icolor still holds its position because
			// the loop broke there.
			if (selected) {
				mClothItemData.mColor.remove(icolor);
				nowColorImage.setVisibility(View.GONE);
			} else {
				mClothItemData.mColor.add(String.valueOf(colorIndex));
				nowColorImage.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * Type pick. The tag indexes DBAccess.getTypes(), and the stored value is the list entry
	 * rather than the index; UpdateClothInfoUI turns it back into an index with convertTypeToint.
	 */
	OnClickListener doEditTypeOnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int newType = (int)v.getTag();
			mClothItemData.mType = DBAccess.getTypes().get(newType);
			UpdateClothInfoUI();
			mPopupMenuFrameLayout.setVisibility(View.GONE);
			TableRow nowRow = (TableRow)mPopupMenuFrameLayout.findViewById(R.id.menutablerow);
			// Emptying the shared popup row lets the next type or gender popup start with no
			// columns.
			nowRow.removeAllViews();
		}
	};

	/**
	 * Gender pick: stores the tag, 0 or 1, directly as the item's gender, then closes and empties
	 * the popup.
	 */
	OnClickListener doEditGenderOnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int newGender = (int)v.getTag();
			mClothItemData.mGender = newGender;
			UpdateClothInfoUI();
			mPopupMenuFrameLayout.setVisibility(View.GONE);
			TableRow nowRow = (TableRow) mPopupMenuFrameLayout.findViewById(R.id.menutablerow);
			nowRow.removeAllViews();
		}
	};

	/**
	 * Background tap: closes and empties the popup and leaves the item unchanged.
	 */
	OnClickListener popUpMenuCancelOnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			mPopupMenuFrameLayout.setVisibility(View.GONE);
			TableRow nowRow = (TableRow) mPopupMenuFrameLayout.findViewById(R.id.menutablerow);
			nowRow.removeAllViews();
		}
	};

	/**
	 * Handles the Edit list. Position 0 enters edit mode and repaints with the editable color
	 * grid; position 1 asks for confirmation before DeleteItemOnClick runs.
	 */
	DialogInterface.OnClickListener editListOnClick = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            if(which == 0) {
            	mMode = Mode_Edit;
				SetClothInfoUIMode();
				SettingRightBtn();
				UpdateClothInfoUI();
            } else if(which == 1) {
            	new AlertDialog.Builder(mActivity)
            		.setTitle(getString(R.string.ConfirmDeletion))
        			.setMessage(getString(R.string.RemoveThisItemFromYourCloset))
        			.setPositiveButton(getString(R.string.Delete), DeleteItemOnClick)
        			.setNegativeButton(getString(R.string.Cancel), null).show();
            }
        }
	};

	/**
	 * Confirmed delete. After updating the sync marker, it removes the local record, has the
	 * activity reload its closet and closes this screen, since the item no longer exists to show.
	 */
	DialogInterface.OnClickListener DeleteItemOnClick = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			HashMap<String, String> ClothDiff = GlobalAccessSingleton.getInstance().glLocalDBAccess_Clothes.GetClothItemDiff(mClothItemData.mItemId, mClothItemData.mUserId);
			// Marker 2 records a pending delete and replaces any pending edit marker for the same
			// item. An item not uploaded yet has nothing to delete on the servers: its marker goes.
			if (ClothDiff == null) {
				GlobalAccessSingleton.getInstance().glLocalDBAccess_Clothes.WriteClothDiff(mClothItemData.mItemId, mClothItemData.mUserId, ClothesDataManager.SyncIndex_Del);
			} else if (ClothDiff.get("DiffActivity").equals("0")) {
				GlobalAccessSingleton.getInstance().glLocalDBAccess_Clothes.DeleteClothDiff(mClothItemData.mItemId, mClothItemData.mUserId);
			} else {
				GlobalAccessSingleton.getInstance().glLocalDBAccess_Clothes.ModifyClothDiff(mClothItemData.mItemId, mClothItemData.mUserId, ClothesDataManager.SyncIndex_Del);
			}
			ClothesDataManager.DeleteClothFromLocal(mClothItemData.mItemId, mClothItemData.mUserId);
			mClosetListener.ClosetReload();
			getActivity().getSupportFragmentManager().popBackStack();
		}
	};

	public ClothInfoViewFragment() {}

	/**
	 * Must be called before the fragment reaches onActivityCreated. SettingRightBtn and
	 * SetClothInfoImage read the whole item, and LoadItemInfo needs its item and user IDs.
	 */
	public void SetInfo(ClothItemData ItemData) {
		mClothItemData = ItemData;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for dialogs, inflation and the callback cast. onAttach runs before
		// onActivityCreated, so the field is set by the time setup uses it.
		mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.frg_closet_infoview, container, false);
		v.setOnTouchListener(FragmentTouchListener);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Order matters here. The worker handler must exist before SettingUI posts the owner-icon
		// load, and the views must be bound before LoadItemInfo and the sync repaint them. Because
		// the worker runs posts in order, the icon load, the item load, the upload and the remote
		// check run in that sequence.
		CreateThread();
		CreateCallbackListener();
		SettingUI();
		LoadItemInfo();
		SyncClothItemInfo();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The worker thread is made again with the view, in onActivityCreated.
		mUpdateDataThread.quit();
	}

	/**
	 * Starts a fresh looper thread and binds mUpdateDataHandler to it. getLooper waits until the
	 * new thread's looper is ready.
	 */
	private void CreateThread() {
		mUpdateDataThread = new HandlerThread(ThreadStr);
		mUpdateDataThread.start();
		mUpdateDataHandler = new Handler(mUpdateDataThread.getLooper());
	}

	/**
	 * Fails fast with a ClassCastException naming the activity if it does not implement
	 * ClosetCallbackListener, since Save and Delete call back through it.
	 */
	private void CreateCallbackListener() {
		try {
			mClosetListener = (CallbackListener.ClosetCallbackListener) mActivity;
		} catch (ClassCastException e) {
			throw new ClassCastException(mActivity.toString() + " must implement OnClosetReloadClothListener");
		}
	}

	/**
	 * SetClothInfoBasic and SetClothInfoDetailed must run before SetClothInfoUIMode, which
	 * attaches listeners to the views they look up. SettingTopBar also needs mClothItemData,
	 * because it decides the right button.
	 */
	private void SettingUI() {
		SettingTopBar();
		SetClothInfoImage();
		SetClothInfoOwnerInfo();
		SetClothInfoBasic();
		SetClothInfoDetailed();
		SetClothInfoOtherUI();
		SetClothInfoUIMode();
	}

	private void SettingTopBar() {
		Button TopBar_LeftBtn = (Button) v.findViewById(R.id.topbar_leftbtn);
		TextView TopBar_TitleLabel = (TextView) v.findViewById(R.id.topbar_label);
		ImageView TopBar_Icon = (ImageView) v.findViewById(R.id.topbar_icon);

		TopBar_TitleLabel.setText(getString(R.string.Details));
		TopBar_Icon.setVisibility(View.GONE);
		TopBar_LeftBtn.setVisibility(View.VISIBLE);

		TopBar_LeftBtn.setBackgroundResource(R.drawable.cancelbtn);
		TopBar_LeftBtn.setOnClickListener(CancelClickListener);

		SettingRightBtn();
	}

	/**
	 * Sets the right button for the current mode. It shows Save while editing and Edit on the
	 * user's own item. On another user's item it shows a Delete label or an add-to-closet icon,
	 * depending on whether the item's first photo is already in the user's closet.
	 */
	private void SettingRightBtn() {
		if (TopBar_RightBtn == null) {
			TopBar_RightBtn = (Button)v.findViewById(R.id.topbar_rightbtn_1);
		}

		if (mMode == Mode_Edit) {
			TopBar_RightBtn.setBackgroundColor(Color.TRANSPARENT);
			TopBar_RightBtn.setText(getString(R.string.Save));
			TopBar_RightBtn.setOnClickListener(SaveOnClick);
		} else if (mMode == Mode_Browser) {
			// The item counts as the user's own when it is in the user's closet and the user owns it.
			if (mClothItemData.mUserId.equals(mClothItemData.mOwnerUID) && mClothItemData.mUserId.equals(GlobalAccessSingleton.getInstance().glMyConfig.mUserUID)) { // Browser my closet item
				TopBar_RightBtn.setBackgroundColor(Color.TRANSPARENT);
				TopBar_RightBtn.setText(getString(R.string.Edit));
				TopBar_RightBtn.setOnClickListener(EditOnClick);
			} else { // Browser other user's 
				// Membership is checked by the user's ID and the first photo only, so the item
				// needs at least one photo here.
				boolean IsAdded = GlobalAccessSingleton.getInstance().glLocalDBAccess_Clothes.CheckItemIsAddToCloset(GlobalAccessSingleton.getInstance().glMyConfig.mUserUID, mClothItemData.mPhoto.get(0));
				if (IsAdded) {
					TopBar_RightBtn.setBackgroundColor(Color.TRANSPARENT);
					TopBar_RightBtn.setText(getString(R.string.Delete));
				} else {
					TopBar_RightBtn.setBackgroundColor(Color.TRANSPARENT);
					// setBackgroundResource replaces the transparent color set just above, so the
					// icon becomes the button's background, and the text comes from the none
					// string.
					TopBar_RightBtn.setBackgroundResource(R.drawable.addtocloseticon);
					TopBar_RightBtn.setText(getString(R.string.none));
				}
			}
		}
	}

	/**
	 * Binds the cloth grid once, sets it to closet layout, hooks the in-closet and not-in-closet
	 * tag dialogs, sizes it and hands it the item to display.
	 */
	private void SetClothInfoImage() {
		if (mClothView == null) {
			mClothView = (ClothGridView) v.findViewById(R.id.ClothInfo_ClothGridView);
		}
		mClothView.mType = ClothGridView.ClothLayoutType_Closet;
		mClothView.TagNotInClosetClickListener(TagNotInClosetClickListener);
		mClothView.TagInClosetClickListener(TagInClosetClickListener);

		// Half the window width
		mClothView.SetLayoutSize(GlobalAccessSingleton.getInstance().glWindows_Width / 2);

		// Load data
		mClothView.setData(mClothItemData);
		mClothView.ShowData(0);
	}

	/**
	 * The type, gender, size, price and link rows reuse the same child ids, so their pen icons are
	 * looked up inside each row's own layout, and the lint suppression covers those repeated ids.
	 * Browse mode hides every pen icon and clears the click listeners; edit mode shows the icons
	 * and attaches the dialog and popup editors.
	 */
	@SuppressLint("CutPasteId") 
	private void SetClothInfoUIMode() {
		ImageView ItemNameEditPenImage = (ImageView)v.findViewById(R.id.imageViewItemName_editicon);
		ImageView ItemBrandEditPenImage = (ImageView)v.findViewById(R.id.imageViewItemBrand_editicon);
		ImageView ItemCommentsEditPenImage = (ImageView)v.findViewById(R.id.imageViewOwnerComments_editicon);
		mItemTitleTextView = (TextView)v.findViewById(R.id.textViewItemName);
		mItemBrandTextView = (TextView)v.findViewById(R.id.textViewItemBrand);
		mItemDescribeTextView = (TextView)v.findViewById(R.id.textViewOwnerComments);


		LinearLayout TypeLayout = (LinearLayout)v.findViewById(R.id.iconAndtext_ItemType);
		ImageView ItemTypePenIcon = (ImageView)TypeLayout.findViewById(R.id.imageViewIcon_editicon);

		LinearLayout GenderLayout = (LinearLayout)v.findViewById(R.id.iconAndtext_ItemGender);
		ImageView ItemGenderEditPenImage = (ImageView)GenderLayout.findViewById(R.id.imageViewIcon_editicon);

		LinearLayout SizeLayout = (LinearLayout)v.findViewById(R.id.textAndtext_ItemSize);
		ImageView ItemSizeEditPenImage = (ImageView)SizeLayout.findViewById(R.id.imageViewItem_editicon);

		LinearLayout PriceLayout = (LinearLayout)v.findViewById(R.id.textAndtext_ItemPrice);
		ImageView ItemPriceEditPenImage = (ImageView)PriceLayout.findViewById(R.id.imageViewItem_editicon);

		LinearLayout LinkLayout = (LinearLayout)v.findViewById(R.id.iconAndtext_ItemLink);
		ImageView ItemLinkEditPenImage = (ImageView)LinkLayout.findViewById(R.id.imageViewIcon_editicon);

		ImageView ItemMaterialsEditPenImage = (ImageView)v.findViewById(R.id.imageViewItemMaterial_editicon);

		if (mMode == Mode_Browser) {
			ItemNameEditPenImage.setVisibility(View.GONE);
			ItemBrandEditPenImage.setVisibility(View.GONE);
			ItemCommentsEditPenImage.setVisibility(View.GONE);
			ItemTypePenIcon.setVisibility(View.GONE);
			ItemGenderEditPenImage.setVisibility(View.GONE);
			ItemSizeEditPenImage.setVisibility(View.GONE);
			ItemPriceEditPenImage.setVisibility(View.GONE);
			ItemLinkEditPenImage.setVisibility(View.GONE);
			ItemMaterialsEditPenImage.setVisibility(View.GONE);

			// With a null listener the views stay on screen, but taps on them no longer open
			// editors.
			mItemTitleTextView.setOnClickListener(null);
			v.findViewById(R.id.tableRowTop).setOnClickListener(null);
			mItemBrandTextView.setOnClickListener(null);
			mItemDescribeTextView.setOnClickListener(null);
			v.findViewById(R.id.tableRowOwnerComments).setOnClickListener(null);
			mItemTypeImageView.setOnClickListener(null);
			mItemTypeTextView.setOnClickListener(null);
			mItemGenderImageView.setOnClickListener(null);
			mItemGenderTextView.setOnClickListener(null);
			mItemSizeTextView.setOnClickListener(null);
			mItemPriceTextView.setOnClickListener(null);
			mItemMaterialsTextView.setOnClickListener(null);
			v.findViewById(R.id.tablerowItemMaterial).setOnClickListener(null);
		} else if (mMode == Mode_Edit) {
			ItemNameEditPenImage.setVisibility(View.VISIBLE);
			ItemBrandEditPenImage.setVisibility(View.VISIBLE);
			ItemCommentsEditPenImage.setVisibility(View.VISIBLE);
			ItemTypePenIcon.setVisibility(View.VISIBLE);
			ItemGenderEditPenImage.setVisibility(View.VISIBLE);
			ItemSizeEditPenImage.setVisibility(View.VISIBLE);
			ItemPriceEditPenImage.setVisibility(View.VISIBLE);
			ItemLinkEditPenImage.setVisibility(View.VISIBLE);
			ItemMaterialsEditPenImage.setVisibility(View.VISIBLE);

			mItemTitleTextView.setOnClickListener(EditTitleOnClick);
			TableRow TitleRow = (TableRow)v.findViewById(R.id.tableRowTop);
			TitleRow.setOnClickListener(EditTitleOnClick);
			mItemBrandTextView.setOnClickListener(EditBrandOnClick);
			mItemDescribeTextView.setOnClickListener(EditDescribeOnClick);
			TableRow CommentsRow = (TableRow)v.findViewById(R.id.tableRowOwnerComments);
			CommentsRow.setOnClickListener(EditDescribeOnClick);
			mItemTypeImageView.setOnClickListener(EditTypeOnClick);
			mItemTypeTextView.setOnClickListener(EditTypeOnClick);
			mItemGenderImageView.setOnClickListener(EditGenderOnClick);
			mItemGenderTextView.setOnClickListener(EditGenderOnClick);
			mItemSizeTextView.setOnClickListener(EditSizeOnClick);
			mItemPriceTextView.setOnClickListener(EditPriceOnClick);
			mItemMaterialsTextView.setOnClickListener(EditMatrialsOnClick);
			TableRow MaterialRow = (TableRow)v.findViewById(R.id.tablerowItemMaterial);
			MaterialRow.setOnClickListener(EditMatrialsOnClick);
		}
	}

	/**
	 * Loads the owner's account icon on the worker thread and sets it on the UI thread. The icon
	 * is kept in a field of the outer runnable so the inner runnable can read it after the load
	 * finishes.
	 */
	private void SetClothInfoOwnerInfo() {
		if (mItemOwnerIconImageView == null) {
			mItemOwnerIconImageView = (RoundedImageView)v.findViewById(R.id.imageViewOwnerIcon);
		}
		mUpdateDataHandler.post(new Runnable() {
			Drawable Icon;
			@Override
			public void run() {
				Icon = AccountIconManager.getBonRackIcon(mActivity, mClothItemData.mOwnerUID);
				mUIHandler.post(new Runnable() {
					@Override
					public void run() {
						mItemOwnerIconImageView.setImageDrawable(Icon);
					}
				});
			}
		});
	}

	/**
	 * Binds the fields that UpdateClothInfoUI writes and sets the fixed labels of the size, price
	 * and link rows. Like SetClothInfoUIMode, it scopes lookups to each row's layout because the
	 * rows share child ids.
	 */
	@SuppressLint("CutPasteId") 
	private void SetClothInfoBasic() {
		mItemTitleTextView = (TextView)v.findViewById(R.id.textViewItemName);
		mItemDescribeTextView = (TextView)v.findViewById(R.id.textViewOwnerComments);
		mItemBrandTextView = (TextView)v.findViewById(R.id.textViewItemBrand);

		LinearLayout TypeLayout = (LinearLayout)v.findViewById(R.id.iconAndtext_ItemType);
		mItemTypeImageView = (ImageView)TypeLayout.findViewById(R.id.imageViewIcon);
		mItemTypeTextView = (TextView)TypeLayout.findViewById(R.id.textViewText);

		LinearLayout GenderLayout = (LinearLayout)v.findViewById(R.id.iconAndtext_ItemGender);
		mItemGenderImageView = (ImageView)GenderLayout.findViewById(R.id.imageViewIcon);
		mItemGenderTextView = (TextView)GenderLayout.findViewById(R.id.textViewText);

		LinearLayout SizeLayout = (LinearLayout)v.findViewById(R.id.textAndtext_ItemSize);
		mItemSizeTextView = (TextView)SizeLayout.findViewById(R.id.textViewItemText);
		TextView TextViewItemSize = (TextView)SizeLayout.findViewById(R.id.textViewBottomText);
		TextViewItemSize.setText(getString(R.string.Size));

		LinearLayout PriceLayout = (LinearLayout)v.findViewById(R.id.textAndtext_ItemPrice);
		mItemPriceTextView = (TextView)PriceLayout.findViewById(R.id.textViewItemText);
		TextView TextViewItemPrice = (TextView)PriceLayout.findViewById(R.id.textViewBottomText);
		TextViewItemPrice.setText(getString(R.string.Price));

		LinearLayout LinkLayout = (LinearLayout)v.findViewById(R.id.iconAndtext_ItemLink);
		mItemLinkImageView = (ImageView)LinkLayout.findViewById(R.id.imageViewIcon);
		TextView TextViewItemLink = (TextView)LinkLayout.findViewById(R.id.textViewText);
		TextViewItemLink.setText(getString(R.string.Link));
	}

	private void SetClothInfoDetailed() {
		mItemMaterialsTextView = (TextView)v.findViewById(R.id.textViewItemMaterial);
		mColorsTableLayout = (TableLayout)v.findViewById(R.id.tableItemColors);
	}

	/**
	 * Binds the popup frame, its menu table and its background, and starts with the popup hidden
	 * so the screen opens without it.
	 */
	private void SetClothInfoOtherUI() {
		if (mPopupMenuFrameLayout == null) {
			mPopupMenuFrameLayout = (FrameLayout)v.findViewById(R.id.backgroundframe);
		}
		mPopupMenuFrameLayout.setVisibility(View.GONE);
		mPopupMenuFrameLayout.refreshDrawableState();
		mPopupMenuTableLayout = (TableLayout)v.findViewById(R.id.menutablelayout);
		mPopupMenuBackgroundView = v.findViewById(R.id.backgroundView);
	}

	/**
	 * Rereads the item from local storage using the IDs of the current copy. Then, on the worker
	 * thread, it repaints and fills in a missing gender from the remote source when the device is
	 * online.
	 */
	private void LoadItemInfo() {
		// Runs on the calling thread; the worker-side runnable below reads this new copy.
		mClothItemData = ClothesDataManager.GetClothItemDataFromLocal(mClothItemData.mItemId, mClothItemData.mUserId);
		mUpdateDataHandler.post(new Runnable() {
			@Override
			public void run() {
				// Both UpdateClothInfoUI calls post to the UI thread, so the screen first shows
				// the local record and then, if a remote copy arrives, repaints with it.
				UpdateClothInfoUI();

				// No gender in the local record: refetch the item when online
				if (mClothItemData.mGender == -1) {
					// The remote copy replaces mClothItemData in memory only; nothing here writes
					// it to local storage.
					ClothItemData ServerData = GlobalAccessSingleton.getInstance().hasConnectivity() ? ClothesDataManager.GetClothItemData(mClothItemData.mItemId, mClothItemData.mUserId) : null;
					// An item not in DynamoDB (not synced yet) keeps its local record.
					if (ServerData != null) mClothItemData = ServerData;
					UpdateClothInfoUI();
				}
			}
		});
	}

	/**
	 * Browse-mode color strip: one swatch per color on the item, wrapped to the width left beside
	 * the Colors label. For the wrap test, each swatch counts as 110 px plus a fixed 20 px
	 * padding.
	 */
	private void ShowColors() {
		int[] rgb = new int[3];

		TableRow row = (TableRow)v.findViewById(R.id.tableRowClothImage);
		int rowWidth = row.getWidth();
		TextView label = (TextView)v.findViewById(R.id.textViewItemColors);
		// Widths come from the last layout pass; the strip is built from a posted runnable, after
		// the views have been added.
		int viewWidth = rowWidth - label.getWidth();

		mColorsTableLayout.removeAllViews();
		TableRow nowColorsTableRow = (TableRow)LayoutInflater.from(mActivity).inflate(R.layout.clothinfo_colors_row, null);
		mColorsTableLayout.addView(nowColorsTableRow);

		TableRow nowRow = nowColorsTableRow;
		int padding = 20;
		int colCount = 0;
		for (int i = 0; i < mClothItemData.mColor.size(); ++i) {
			// Wraps when the next swatch would overflow. With viewWidth 500, four swatches fit (4
			// × 110 + 20 = 460), and the test for the fifth gives 570, so it starts a new row.
			// Before layout both widths read 0, and then every swatch, the first included, opens a
			// row of its own.
			if ((colCount + 1) * 110 + padding > viewWidth) {
				TableRow rowSpacing = (TableRow)LayoutInflater.from(mActivity).inflate(R.layout.clothinfo_spacing_row, null);
				mColorsTableLayout.addView(rowSpacing);
				// Continuation rows come from the same layout as the first row. Their Colors label
				// is made transparent, so it keeps its width and the swatches line up under the
				// first row without a repeated label.
				nowRow = (TableRow)LayoutInflater.from(mActivity).inflate(R.layout.clothinfo_colors_row, null);
				((TextView)nowRow.findViewById(R.id.textViewItemColors)).setBackgroundColor(Color.TRANSPARENT);
				((TextView)nowRow.findViewById(R.id.textViewItemColors)).setTextColor(Color.TRANSPARENT);
				mColorsTableLayout.addView(nowRow);
				colCount = 0;
			}
			View newColumn = LayoutInflater.from(mActivity).inflate(R.layout.clothinfo_colors_item, null);
			nowRow.addView(newColumn);
			String numStr = mClothItemData.mColor.get(i);
			int colorIndex = Misc.ConvertStringToNonEmptyInteger(numStr);
			// Fills rgb with the red, green and blue parts of the classifier color at that index;
			// they are used below as an opaque background.
			getClassifierColor(colorIndex, rgb);

			TextView nowtext = (TextView)newColumn.findViewById(R.id.textViewItemText);
			nowtext.setBackgroundColor(Color.argb(255, rgb[0], rgb[1], rgb[2]));

			ImageView selectedIconImg = (ImageView)newColumn.findViewById(R.id.imageViewselectedicon);
			// Browse mode shows no selection marks.
			selectedIconImg.setVisibility(View.GONE);

			colCount++;
		}
	}

	/**
	 * Edit-mode color grid: every classifier color, five to a row, with a selection mark shown for
	 * each color the item already has. Tags on both the swatch and the mark carry the color index
	 * for ColorsItemOnClick.
	 */
	private void ShowEditColors() {
		int[] rgb = new int[3];

        // Rebuilt on each call, so its positions match the color indexes of the grid now on
        // screen.
        mColorsSelectedImageArray= new ArrayList<ImageView>();

		TableRow row = (TableRow)v.findViewById(R.id.tableRowClothImage);
		row.getWidth();
		TextView label = (TextView)v.findViewById(R.id.textViewItemColors);
		Log.d("BonRack", "ClothInfoViewFragment::ShowEditColors(), label.getWidth() = " + label.getWidth());

		mColorsTableLayout.removeAllViews();
		TableRow nowColorsTableRow = (TableRow)LayoutInflater.from(mActivity).inflate(R.layout.clothinfo_colors_row, null);
		mColorsTableLayout.addView(nowColorsTableRow);

		TableRow nowRow = nowColorsTableRow;
		int colCount = 0;
		int colorNumber = getClassifierColorNumber();
		// Example: with 12 colors, indexes 0 to 4 fill the first row, and 5 and 10 each start a
		// new row after a spacer row, giving rows of 5, 5 and 2.
		for (int i = 0; i < colorNumber; i++) {
			// Five colors per row
			if (i % 5 == 0 && i != 0) {
				TableRow rowSpacing = (TableRow)LayoutInflater.from(mActivity).inflate(R.layout.clothinfo_spacing_row, null);
				mColorsTableLayout.addView(rowSpacing);
				// Continuation rows hide the repeated Colors label the same way as in ShowColors.
				nowRow = (TableRow)LayoutInflater.from(mActivity).inflate(R.layout.clothinfo_colors_row, null);
				((TextView)nowRow.findViewById(R.id.textViewItemColors)).setBackgroundColor(Color.TRANSPARENT);
				((TextView)nowRow.findViewById(R.id.textViewItemColors)).setTextColor(Color.TRANSPARENT);
				mColorsTableLayout.addView(nowRow);
				colCount = 0;
			}
			View newColumn = LayoutInflater.from(mActivity).inflate(R.layout.clothinfo_colors_item, null);
			nowRow.addView(newColumn);
			int ColorIndex = i;
			getClassifierColor(ColorIndex, rgb);

			TextView NowText = (TextView)newColumn.findViewById(R.id.textViewItemText);
			NowText.setBackgroundColor(Color.argb(255, rgb[0], rgb[1], rgb[2]));
			NowText.setOnClickListener(ColorsItemOnClick);
			NowText.setTag(ColorIndex);

			// Selected Icon
			ImageView selectedIconImg = (ImageView)newColumn.findViewById(R.id.imageViewselectedicon);
			selectedIconImg.setOnClickListener(ColorsItemOnClick);
			selectedIconImg.setVisibility(View.GONE);
			selectedIconImg.setTag(ColorIndex);
            // Added in loop order, so position i holds the mark for color index i.
            mColorsSelectedImageArray.add(selectedIconImg);

            // Verify clothes info to see if we need to turn on the icon
            for (int icolor = 0; icolor < mClothItemData.mColor.size(); icolor++) {
                // Entries are parsed the same way as in ColorsItemOnClick, so a mark shows exactly
                // when a tap there would find and remove that color.
                String numStr = mClothItemData.mColor.get(icolor);
                int nowColorIndex = Misc.ConvertStringToNonEmptyInteger(numStr);
                    if (nowColorIndex == ColorIndex) {
                    	selectedIconImg.setVisibility(View.VISIBLE);
                    }
            }
			colCount++;
		}
	}

	/**
	 * Repaints every field from mClothItemData on the UI thread. It is also called from the worker
	 * thread, and the post makes calls from the UI thread run after the current event.
	 */
	private void UpdateClothInfoUI() {
		mUIHandler.post(new Runnable() {
			@Override
			public void run() {
				// The user may have left the screen while the item was loading.
				if (getActivity() == null) return;
				mItemTitleTextView.setText(mClothItemData.mName);
				// A null type leaves the type icon and label as they were.
				if(mClothItemData.mType != null){
					mItemTypeImageView.setImageDrawable(DBAccess.getTypesIcon(getActivity(), DBAccess.convertTypeToint(mClothItemData.mType)));
					mItemTypeTextView.setText(DBAccess.getTypesForUI(mActivity).get(DBAccess.convertTypeToint(mClothItemData.mType)));
				}

				// Gender 0 is female and 1 is male. Any other value, such as -1 for none, gives an
				// empty label and image resource 0.
				String GenderStr = "";
				int GenderIconResources = 0;
				if (mClothItemData.mGender == 0) {
					GenderStr = getString(R.string.Gender_female);
					GenderIconResources = R.drawable.female_icon;
				} else if (mClothItemData.mGender == 1) {
					GenderStr = getString(R.string.Gender_male);
					GenderIconResources = R.drawable.male_icon;
				}
				mItemGenderTextView.setText(GenderStr);
				mItemGenderImageView.setImageResource(GenderIconResources);

				mItemSizeTextView.setText(mClothItemData.mSize);
				mItemPriceTextView.setText(mClothItemData.mPrice);

				mItemBrandTextView.setText(mClothItemData.mBrand);

				mItemTitleTextView.setText(mClothItemData.mName);
				mItemDescribeTextView.setText(mClothItemData.mComments);
				mItemMaterialsTextView.setText(getString(R.string.Material) + ":" + mClothItemData.mMaterials);

				// The color strip follows the mode, so switching modes needs a repaint to swap
				// between the read-only strip and the selectable grid.
				if (mMode == Mode_Browser) {
					ShowColors();
				} else if (mMode == Mode_Edit) {
					ShowEditColors();
				}
			}
		});
	}

	/**
	 * Upload first, then check the remote copy. Both post to the worker thread, which runs them in
	 * this order.
	 */
	private void SyncClothItemInfo() {
		SyncClothDataLocalToServer();
		SyncClothDataServerToLocal();
	}

	/**
	 * Pushes a pending edit (marker 1) to DynamoDB and the server on the worker thread, then
	 * removes the marker. Other marker values are not acted on here.
	 */
	private void SyncClothDataLocalToServer() {
		Log.d("BonRack", "ClothItemInfoViewFragment()::SyncClothDataLocalToServer()");
		HashMap<String, String> ClothDiff = GlobalAccessSingleton.getInstance().glLocalDBAccess_Clothes.GetClothItemDiff(mClothItemData.mItemId, mClothItemData.mUserId);
		if (ClothDiff != null) {
			if (ClothDiff.get("DiffActivity").equals("1")) {
				Log.d("BonRack", "ClothItemInfoViewFragment()::SyncClothDataLocalToServer(), Modify");
				// The record is reread from local storage inside the runnable, so the upload sends
				// the latest stored values rather than the on-screen copy.
				mUpdateDataHandler.post(new Runnable() {
					@Override
					public void run() {
						ClothItemData ItemData = ClothesDataManager.GetClothItemDataFromLocal(mClothItemData.mItemId, mClothItemData.mUserId);
						ClothesDataManager.ModifyClothFromDynamoDB(ItemData);
						ClothesDataManager.ModifyClothFromServer(ItemData);
						// The marker is removed only after both modify calls have returned.
						GlobalAccessSingleton.getInstance().glLocalDBAccess_Clothes.DeleteClothDiff(mClothItemData.mItemId, mClothItemData.mUserId);
					}
				});
			}
		}
	}

	/**
	 * On the worker thread, fetches the remote record and copies it into local storage when its
	 * modify time sorts after the local one. The comparison uses String.compareTo on the stored
	 * time strings.
	 */
	private void SyncClothDataServerToLocal() {
		mUpdateDataHandler.post(new Runnable() {
			ClothItemData DynamoDBClothItemData;
			@Override
			public void run() {
				DynamoDBClothItemData = ClothesDataManager.GetClothItemDataFromDynamoDB(mClothItemData.mItemId, mClothItemData.mUserId);
				if (DynamoDBClothItemData != null) {
					// A remote time that is equal to or earlier than the local one leaves local
					// storage untouched.
					if (DynamoDBClothItemData.mModifyTime.compareTo(mClothItemData.mModifyTime) > 0) {
						Log.d("BonRack", "ClothItemInfoViewFragment::SyncClothDataServerToLocal(), Sync DynamoDB data to local data");
						ClothesDataManager.ModifyClothFromLocal(DynamoDBClothItemData);
					}
					// Runs whenever the remote lookup returned data, newer or not, so the screen
					// is refreshed from local storage after every successful check: on the UI
					// thread, and not while the user edits the item.
					mUIHandler.post(new Runnable() {
						@Override
						public void run() {
							if (mMode == Mode_Browser) LoadItemInfo();
						}
					});
				}
			}
		});
	}

	/**
	 * Implemented in native code. It fills rgb[0], rgb[1] and rgb[2] with red, green and blue for
	 * a color index; ShowEditColors passes indexes from 0 up to getClassifierColorNumber() minus
	 * one.
	 */
	public static native boolean getClassifierColor(int colorIndex, int rgb[]);
	/**
	 * Native count of classifier colors; ShowEditColors draws one swatch per index below it.
	 */
	public static native int getClassifierColorNumber();

	/* Toast Alert */
	private void ToastAlert(String AlertMsg) {
		// Uses getActivity(), so it must run while the fragment is attached; SaveOnClick calls it
		// from a click on this screen.
		Toast.makeText(getActivity(), AlertMsg, Toast.LENGTH_SHORT).show();
	}
}
