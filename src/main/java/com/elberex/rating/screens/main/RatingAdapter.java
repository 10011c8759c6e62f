/*
 * Keeps the rows of the rating list, with rating rows and loading placeholders in one list. set
 * strips any placeholder at either end, then merges new items by select type: 0 for a page above
 * the current top, 1 for a page below the current bottom, 2 for a full replacement. showTopLoading
 * and showBottomLoading add placeholders, and setSelected with indexOf mark one user's row. Each
 * change is followed by the matching RecyclerView notify call, so positions stay in step with the
 * data.
 */
package com.elberex.rating.screens.main;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.elberex.rating.R;
import com.elberex.rating.screens.main.holders.LoadingHolder;
import com.elberex.rating.screens.main.holders.RatingHolder;
import com.elberex.rating.screens.main.holders.RatingItem;
import com.elberex.screens.android.screen.list.ListAdapter;
import com.elberex.screens.android.screen.list.ScreenViewHolder;

import java.util.ArrayList;
import java.util.List;

public class RatingAdapter extends ListAdapter<RatingMainPresenter, RatingItem,
        ScreenViewHolder<RatingItem, RatingMainPresenter>> {

    /**
     * User ID of the highlighted row; -1 means none, so setSelected has no old highlight to clear.
     */
    private int selectedUserId = -1;
    private final List<RatingItem> data = new ArrayList<>();

    public RatingAdapter(@NonNull RatingMainPresenter presenter) {
        super(presenter);
    }

    @NonNull
    @Override
    protected ScreenViewHolder<RatingItem, RatingMainPresenter> onCreateViewHolder(
            @NonNull ViewGroup parent, int viewType, @NonNull RatingMainPresenter input) {
        // Type 0 gets a rating row; every other type returned by getItemViewType gets the loading
        // row.
        if (viewType == 0) {
            return new RatingHolder(inflateView(parent, R.layout.item_rating), input);
        } else {
            return new LoadingHolder(inflateView(parent, R.layout.item_progress), input);
        }
    }

    @Override
    public RatingItem getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void set(List<RatingItem> items, int selectType) {
        // Удаляем лоадинги, если они есть, на последней и первой позициях
        if (!data.isEmpty()) {
            final int bottomPosition = data.size() - 1;
            if (data.get(bottomPosition).isLoading()) {
                data.remove(bottomPosition);
                notifyItemRemoved(bottomPosition);
            }
            // Emptiness is checked again because a lone placeholder may already have been removed
            // as the bottom item.
            if (!data.isEmpty() && data.get(0).isLoading()) {
                data.remove(0);
                notifyItemRemoved(0);
            }
        }
        switch (selectType) {
            case 0:
                // Order of the current first row, which splits the page into rows above it and
                // rows overlapping the existing top.
                int topOrder = data.get(0).getRating().getOrder();
                List<RatingItem> topItemsList = new ArrayList<>();
                List<RatingItem> itemsToDelete = new ArrayList<>();
                for (RatingItem item : items) {
                    if (item.getRating().getOrder() < topOrder) {
                        itemsToDelete.add(item);
                    } else {
                        topItemsList.add(item);
                    }
                }
                // Удаляем элементы с конца списка (первый элемент всегда остаётся)
                int myItemsCount = data.size();
                // Trims as many rows from the end as new rows will go on top, keeping the window
                // size; with fewer rows, all but the first go. E.g. rows 11..20 and a page of
                // 6..15: 16..20 are dropped, 11..15 are replaced in place, and 6..10 are inserted
                // at the front, giving 6..15.
                int itemsToDeleteSize = data.size() >= itemsToDelete.size() ? itemsToDelete.size() : data.size() - 1;
                data.subList(myItemsCount - itemsToDeleteSize, myItemsCount).clear();
                notifyItemRangeRemoved(myItemsCount - itemsToDeleteSize, itemsToDeleteSize);

                if (data.size() >= topItemsList.size()) {
                    // Если список пользователей остался больше или равен списку, пришедшему от сервера
                    data.subList(0, topItemsList.size()).clear();
                    data.addAll(0, topItemsList);
                    notifyItemRangeChanged(0, topItemsList.size());
                } else {
                    // Если список пользователей стал меньше списка, пришедшего от сервера
                    myItemsCount = data.size();
                    data.clear();
                    data.addAll(0, topItemsList);
                    notifyItemRangeChanged(0, myItemsCount);
                    // Positions past the old size did not exist before, so they are reported as
                    // inserted rather than changed.
                    notifyItemRangeInserted(myItemsCount, topItemsList.size() - myItemsCount);
                }
                data.addAll(0, itemsToDelete);
                notifyItemRangeInserted(0, itemsToDelete.size());
                break;

            case 1:
                // Order of the current last row; page rows with a greater order are appended, the
                // rest replace rows at the top.
                int order = data.get(data.size() - 1).getRating().getOrder();
                List<RatingItem> topList = new ArrayList<>();
                List<RatingItem> bottomList = new ArrayList<>();
                for (RatingItem item : items) {
                    if (item.getRating().getOrder() > order) {
                        bottomList.add(item);
                    } else {
                        topList.add(item);
                    }
                }
                // Удаляем все начиная с нуля
                int bottomDeleteSize = Math.min(bottomList.size(), data.size());
                data.subList(0, bottomDeleteSize).clear();
                notifyItemRangeRemoved(0, bottomDeleteSize);
                // Заменяем данные, которые поменяли свое положение
                int topReplaceSize = Math.min(topList.size(), data.size());
                data.subList(0, topReplaceSize).clear();
                data.addAll(0, topList);
                notifyItemRangeChanged(0, topReplaceSize);
                // Counts topList rows beyond the remaining data as new positions; this is zero
                // when topList fits.
                notifyItemRangeInserted(topReplaceSize, topList.size() - topReplaceSize);
                int startPosition = data.size();
                // Добавляем новые данные
                data.addAll(bottomList);
                notifyItemRangeInserted(startPosition, bottomList.size());
                break;

            case 2:
                data.clear();
                data.addAll(items);
                notifyDataSetChanged();
                break;
        }
    }

    public void setSelected(int userId) {
        // Clears the flag on the previously selected row if it is still in the list.
        if (selectedUserId >= 0) {
            int previousSelectedUser = indexOf(selectedUserId);
            if (previousSelectedUser >= 0) {
                data.get(previousSelectedUser).setSelected(false);
                notifyItemChanged(previousSelectedUser);
            }
        }
        this.selectedUserId = userId;
        int newSelectedUser = indexOf(selectedUserId);
        data.get(newSelectedUser).setSelected(true);
        notifyItemChanged(newSelectedUser);
    }

    /**
     * Linear scan returning the position of the first rating row with this user ID, or -1; loading
     * rows are skipped because they carry no rating.
     */
    public int indexOf(int userId) {
        for (int i = 0; i < data.size(); i++) {
            RatingItem item = data.get(i);
            if (!item.isRating()) continue;
            if (item.getRating().getUserId() == userId) return i;
        }
        return -1;
    }

    /**
     * Отобразить снизу лоадинг
     */
    void showBottomLoading() {
        int position = data.size();
        data.add(RatingItem.loading());
        notifyItemInserted(position);
    }

    /**
     * Отобразить сверху лоадинг
     */
    void showTopLoading() {
        int position = 0;
        // Inserting at 0 shifts every row down by one, so the scroll listener sees the placeholder
        // at position 0 and the first rating at position 1.
        data.add(position, RatingItem.loading());
        notifyItemInserted(position);
    }
}
